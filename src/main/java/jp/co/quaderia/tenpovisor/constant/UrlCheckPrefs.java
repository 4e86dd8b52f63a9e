/*
 * Declares three boolean entries whose keys are the quoted names ending in Servlet, all defaulting
 * to false. They share the constructor and getDefValue logic of CookiePrefs.
 */
package jp.co.quaderia.tenpovisor.constant;

import android.app.Application;

import jp.co.quaderia.constant.MetaPref;
import jp.co.quaderia.tenpovisor.core.CustomApplication;

public enum UrlCheckPrefs implements MetaPref {
	
	DISP_TOPMENU("NAPTopMenuServlet", false, Type.BOOLEAN),
	DISP_ALLNIP("NAPAllNipServlet", false, Type.BOOLEAN),
	DISP_DAYTIME("NAPDayTimeServlet", false, Type.BOOLEAN);

    String prefKey;
    Object defValue;
    Type type;
    
    UrlCheckPrefs(String prefKey, Object value, Type type){
        this.prefKey = prefKey;
        // For these BOOLEAN entries the LONG branch does not apply, so Boolean false is stored as
        // given.
        this.defValue = type == Type.LONG && value instanceof Integer ? (long)(int) value : value;
        this.type = type;
    }
    
    UrlCheckPrefs(String prefKey, Object defValue){
        this(prefKey, defValue, Type.STRING);
    }
    
    
	@Override
	public String getPrefKey() {
		return this.prefKey;
	}

	@Override
	public Object getDefValue() {
		// Every entry here is BOOLEAN, so this returns the stored Boolean false. The resource
		// lookup applies only to STRING entries that hold an Integer.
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
