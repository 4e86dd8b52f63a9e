/*
 * Cookie filter for HttpUtils that accepts only cookies whose domain equals the one given to the
 * constructor. prepare narrows an accepted cookie's path to the first segment of the request URL's
 * path. isTarget applies the same domain test to existing cookies.
 */
package jp.co.quaderia.tenpovisor.lib.http;

import java.net.URL;

import jp.co.quaderia.util.HttpUtils;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie2;

public class TenpoVisorCookieOrganizer implements HttpUtils.CookieOrganizer {

    String domain = null;

    public TenpoVisorCookieOrganizer(String domain) {
        this.domain = domain;
    }

    /*
     * (non Javadoc)
     * @see jp.co.quaderia.util.HttpUtils.CookieOrganizer#prepare(org.apache.http.impl.cookie.BasicClientCookie2,
     *      java.net.URL)
     */
    @Override
    public boolean prepare(BasicClientCookie2 cookie, URL url) {
        boolean result = true;
        // 多ドメインを許可しない。また、Path設定したいので。
        if (!cookie.getDomain().equals(this.domain) || url.getPath().length() <= 0) {
            result = false;
        }
        else {
            // Pathを [CTX] までにとどめる
            int slash = url.getPath().indexOf('/', 1);
            if (slash < 0) {
                slash = 0;
            }
            cookie.setPath(url.getPath().substring(0, slash));
        }
        return result;
    }

    /*
     * (non Javadoc)
     * @see jp.co.quaderia.util.HttpUtils.CookieOrganizer#isTarget(org.apache.http.cookie.Cookie)
     */
    @Override
    public boolean isTarget(Cookie cookie) {
        return cookie.getDomain().equals(this.domain);
    }

}
