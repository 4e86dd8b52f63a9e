/*
 * Declares entries for a company URL name, user id and password pairs, an access time and a login
 * flag, each with a key, a default and a Type tag. It uses the same constructor and getDefValue
 * logic as CookiePrefs.
 */
package jp.co.quaderia.tenpovisor.constant;

import android.app.Application;

import jp.co.quaderia.constant.MetaPref;
import jp.co.quaderia.tenpovisor.core.CustomApplication;

public enum Prefs implements MetaPref {
	
	/**
	 * The five string entries default to the empty String. That is not an Integer, so getDefValue
	 * returns it directly without a resource lookup.
	 */
	COMPANY_URL_NAME("company_url_name", ""),
	USER_ID("user_id", ""),
	USER_PASSWORD("user_password", ""),
	INPUT_USER_ID("input_user_id", ""),
	INPUT_USER_PASSWORD("input_user_password", ""),
	/**
	 * The 0 passed here is an Integer. The constructor's LONG rule stores it as Long 0L, so the
	 * default's class matches the LONG tag.
	 */
	IMMEDIATE_TV_ACCESS_TIME("immediate_tv_access_time", 0, Type.LONG),
	/**
	 * Boolean false is stored as given, since only LONG entries are converted.
	 */
	LOGIN_FLAG("login_flag", false, Type.BOOLEAN);

    String prefKey;
    Object defValue;
    Type type;
    
    Prefs(String prefKey, Object value, Type type){
        this.prefKey = prefKey;
        this.defValue = type == Type.LONG && value instanceof Integer ? (long)(int) value : value;
        this.type = type;
    }
    
    Prefs(String prefKey, Object defValue){
        this(prefKey, defValue, Type.STRING);
    }
    
	@Override
	public String getPrefKey() {
		return this.prefKey;
	}

	@Override
	public Object getDefValue() {
		if(this.type == Type.STRING  && this.defValue instanceof Integer){
	    	Application application = CustomApplication.getApplication();
	    	String str = application.getString((int) this.defValue);
	    	return str;
    	}else{
    		return this.defValue;
    	}
	}

	@Override
	public Type getType() {
		return this.type;
	}
}
