/*
 * Declares named preference entries, each exposed through the MetaPref getters as a key string, a
 * default value and a Type tag. There is one string setting (SALES_GRAPH_TIME_UNIT), a long run of
 * NIPPO_DISP_ switches that all default to Boolean true, two hour-slot bounds and a platform
 * string. The constructors normalise each default once when the enum is initialised. getDefValue
 * can still turn an Integer default of a STRING entry into text at call time. Prefs and
 * UrlCheckPrefs repeat the same constructor and getter logic.
 */
package jp.co.quaderia.tenpovisor.constant;

import android.app.Application;

import jp.co.quaderia.constant.MetaPref;
import jp.co.quaderia.tenpovisor.core.CustomApplication;

public enum CookiePrefs implements MetaPref {
	
	/**
	 * Uses the two-argument constructor, so its type is STRING. Its default is the String "day",
	 * not an Integer, so getDefValue returns it as is rather than looking up a resource.
	 */
	SALES_GRAPH_TIME_UNIT("salesGraphTimeUnit", "day"),
	
    /**
     * Each NIPPO_DISP_ entry from here down passes Boolean true with Type.BOOLEAN, so the LONG
     * conversion in the constructor does not apply and the stored default is that Boolean.
     * getPrefKey returns the quoted key, not the constant name, and the two need not match; for
     * example, NIPPO_DISP_SALE_AMOUNT_EXCLUDING_TAX_PLUS_TAX has the key
     * "nippoDispSaleAmountExcludingTax".
     */
    NIPPO_DISP_LAST_SLIP_NO("nippoDispLastSlipNo", true, Type.BOOLEAN),
    NIPPO_DISP_SLIP_QTY("nippoDispSlipQty", true, Type.BOOLEAN),
    NIPPO_DISP_WEATHER("nippoDispWeather", true, Type.BOOLEAN),
    NIPPO_DISP_CUSTOMER_VISITS("nippoDispCustomerVisits", true, Type.BOOLEAN),
    NIPPO_DISP_BUYCUSTOMER_VISITS("nippoDispBuyCustomerVisits", true, Type.BOOLEAN),
    NIPPO_DISP_AVG_CUSTOMER_SPEND("nippoDispAvgCustomerSpend", true, Type.BOOLEAN),
    NIPPO_DISP_SALE_AMOUNT_EXCLUDING_TAX_PLUS_TAX("nippoDispSaleAmountExcludingTax", true, Type.BOOLEAN),
    NIPPO_DISP_SALE_AMOUNT_INCLUDING_TAX("nippoDispSaleAmountIncludingTax", true, Type.BOOLEAN),
    NIPPO_DISP_DISCOUNT_AMOUNT("nippoDispDiscountAmount", true, Type.BOOLEAN),
    NIPPO_DISP_SUBTOTAL_DISCOUNT_NEBI_AMOUNT("nippoDispSubtotalDiscountNebiAmount", true, Type.BOOLEAN),
    NIPPO_DISP_SUBTOTAL_DISCOUNT_WARI_AMOUNT("nippoDispSubtotalDiscountWariAmount", true, Type.BOOLEAN),
    NIPPO_DISP_SUBTOTAL_EXTRA_AMOUNT("nippoDispSubtotalExtraAmount", true, Type.BOOLEAN),
    NIPPO_DISP_SET_DISCOUNT_AMOUNT("nippoDispSetDiscountAmount", true, Type.BOOLEAN),
    NIPPO_DISP_MIX_DISCOUNT_AMOUNT("nippoDispMixDiscountAmount", true, Type.BOOLEAN),
    NIPPO_DISP_SERVICE("nippoDispService", true, Type.BOOLEAN),
    NIPPO_DISP_USE_POINT("nippoDispUsePoint", true, Type.BOOLEAN),
    NIPPO_DISP_MARUME("nippoDispMarume", true, Type.BOOLEAN),
    NIPPO_DISP_UNIT_DISCOUNT("nippoDispUnitDiscount", true, Type.BOOLEAN),
    NIPPO_DISP_DISCOUNT_SHOUKEI("nippoDispDiscountShoukei", true, Type.BOOLEAN),
    NIPPO_DISP_TAX_FREE_S("nippoDispTaxFreeS", true, Type.BOOLEAN),
    NIPPO_DISP_TAX_FREE_G("nippoDispTaxFreeG", true, Type.BOOLEAN),
    NIPPO_DISP_NEBIKIGO1_3_4("nippoDispNebikigo1_3_4", true, Type.BOOLEAN),
    NIPPO_DISP_NEBIKIGO2_3_4("nippoDispNebikigo2_3_4", true, Type.BOOLEAN),
    NIPPO_DISP_SOTOZEI("nippoDispSotozei", true, Type.BOOLEAN),
    NIPPO_DISP_UCHIZEI("nippoDispUchizei", true, Type.BOOLEAN),
    NIPPO_DISP_SHOHIZEI("nippoDispShohizei", true, Type.BOOLEAN),
    NIPPO_DISP_NEBIKIGO5_8("nippoDispNebikigo5_8", true, Type.BOOLEAN),
    NIPPO_DISP_NEBIKIGO6_8("nippoDispNebikigo6_8", true, Type.BOOLEAN),
    NIPPO_DISP_URIZHOGAI("nippoDispUriZhogai", true, Type.BOOLEAN),
    NIPPO_DISP_URIZHOGAIGO("nippoDispUriZhogaigo", true, Type.BOOLEAN),
    NIPPO_DISP_URIZHOGAIGO_ZEINUKI("nippoDispUriZhogaigoZeinuki", true, Type.BOOLEAN),
    NIPPO_DISP_USE_POINT_4GS1("nippoDispUsePoint4GS1", true, Type.BOOLEAN),
    NIPPO_DISP_URIKAKE("nippoDispUrikake", true, Type.BOOLEAN),
    NIPPO_DISP_CREDIT("nippoDispCredit", true, Type.BOOLEAN),
    NIPPO_DISP_RIBO("nippoDispRibo", true, Type.BOOLEAN),
    NIPPO_DISP_DEBIT("nippoDispDebit", true, Type.BOOLEAN),
    NIPPO_DISP_TICKET("nippoDispTicket", true, Type.BOOLEAN),
    NIPPO_DISP_SHOKEN("nippoDispShoken", true, Type.BOOLEAN),
    NIPPO_DISP_SHOKEN_TSURISEN_CHOUSEI("nippoDispShokenTsurisenChousei", true, Type.BOOLEAN),
    NIPPO_DISP_NYUKIN("nippoDispNyukin", true, Type.BOOLEAN),
    NIPPO_DISP_SHUKIN("nippoDispShukin", true, Type.BOOLEAN),
    NIPPO_DISP_URIKAKE_NYUKIN_GENKIN("nippoDispUrikakeNyukinGenkin", true, Type.BOOLEAN),
    NIPPO_DISP_UCHIZAN("nippoDispUchizan", true, Type.BOOLEAN),
    NIPPO_DISP_UCHIZAN_NYUKIN("nippoDispUchizanNyukin", true, Type.BOOLEAN),
    NIPPO_DISP_BUY("nippoDispBuy", true, Type.BOOLEAN),
    NIPPO_DISP_ITAKU_SEISAN("nippoDispItakuSeisan", true, Type.BOOLEAN),
    NIPPO_DISP_GS_SHOUKEI("nippoDispGSShoukei", true, Type.BOOLEAN),
    NIPPO_DISP_GS_TOTAL("nippoDispGSTotal", true, Type.BOOLEAN),
    NIPPO_DISP_TSURISEN("nippoDispTsurisen", true, Type.BOOLEAN),
    NIPPO_DISP_KINSHUTOTAL("nippoDispKinshuTotal", true, Type.BOOLEAN), 
    NIPPO_DISP_GK_ABUSOKU("nippoDispGKabusoku", true, Type.BOOLEAN),
    NIPPO_DISP_SHIRE("nippoDispShire", true, Type.BOOLEAN),
    NIPPO_DISP_SHIRE_SHOUHIZEI("nippoDispShireShouhizei", true, Type.BOOLEAN),
    NIPPO_DISP_IDODE("nippoDispIdode", true, Type.BOOLEAN),
    NIPPO_DISP_IDOIRI("nippoDispIdoiri", true, Type.BOOLEAN),
    NIPPO_DISP_HAIKI("nippoDispHaiki", true, Type.BOOLEAN),
    NIPPO_DISP_SHOKEN_TSURISEN("nippoDispShokenTsurisen", true, Type.BOOLEAN),
    NIPPO_DISP_HAKKEN_TICKET("nippoDispHakkenTicket", true, Type.BOOLEAN),
    NIPPO_DISP_SOTOZEI_NYUKIN("nippoDispSotozeiNyukin", true, Type.BOOLEAN),
    NIPPO_DISP_UCHIZEI_NYUKIN("nippoDispUchizeiNyukin", true, Type.BOOLEAN),
    NIPPO_DISP_HIKAZEI_NYUKIN("nippoDispHikazeiNyukin", true, Type.BOOLEAN),
    NIPPO_DISP_HENPIN("nippoDispHenpin", true, Type.BOOLEAN),
    NIPPO_DISP_UCHIKIN("nippoDispUchikin", true, Type.BOOLEAN),
    NIPPO_DISP_ADD_POINT("nippoDispAddPoint", true, Type.BOOLEAN),
    /**
     * This entry's key, "nippoDispUsePoint4GS2", differs from the "nippoDispUsePoint4GS1" key
     * above. The two are separate entries, each with its own default.
     */
    NIPPO_DISP_USE_POINT_4GS2("nippoDispUsePoint4GS2", true, Type.BOOLEAN),
    NIPPO_DISP_SOSHITU_POINT("nippoDispSoshituPoint", true, Type.BOOLEAN),
    NIPPO_DISP_DEBIT_SHUKIN("nippoDispDebitShukin", true, Type.BOOLEAN),
	NIPPO_DISP_GENKINURI("nippoDispGenkinUri", true, Type.BOOLEAN),
	NIPPO_DISP_MANKEN_NUM("nippoDispMankenNum", true, Type.BOOLEAN),
	NIPPO_DISP_SOTOZEI_TAISHO("nippoDispSotozeiTaisho", true, Type.BOOLEAN),
	NIPPO_DISP_UCHIZEI_TAISHO("nippoDispUchizeiTaisho", true, Type.BOOLEAN),
	NIPPO_DISP_SOTOZEI_KEISAN("nippoDispSotozeiKeisan", true, Type.BOOLEAN),
	NIPPO_DISP_UCHIZEI_KEISAN("nippoDispUchizeiKeisan", true, Type.BOOLEAN),
	NIPPO_DISP_SOTOZEI_ZYURYO("nippoDispSotozeiZyuryo", true, Type.BOOLEAN),
	NIPPO_DISP_UCHIZEI_ZYURYO("nippoDispUchizeiZyuryo", true, Type.BOOLEAN),
	NIPPO_DISP_ZYURYO("nippoDispZyuryo", true, Type.BOOLEAN),
	NIPPO_DISP_HIKAZEI_TAISHO("nippoDispHikazeiTaisho", true, Type.BOOLEAN),
	NIPPO_DISP_MENZEI_TAISHO_S("nippoDispMenzeiTaishoS", true, Type.BOOLEAN),
	NIPPO_DISP_MENZEI_GAKU_S("nippoDispMenzeiGakuS", true, Type.BOOLEAN),
	NIPPO_DISP_MENZEI_TAISHO_G("nippoDispMenzeiTaishoG", true, Type.BOOLEAN),
	NIPPO_DISP_MENZEI_GAKU_G("nippoDispMenzeiGakuG", true, Type.BOOLEAN),
	NIPPO_DISP_MENZEI_HTAISHO_S("nippoDispMenzeiHTaishoS", true, Type.BOOLEAN),
	NIPPO_DISP_MENZEI_HGAKU_S("nippoDispMenzeiHGakuS", true, Type.BOOLEAN),
	NIPPO_DISP_MENZEI_HTAISHO_G("nippoDispMenzeiHTaishoG", true, Type.BOOLEAN),
	NIPPO_DISP_MENZEI_HGAKU_G("nippoDispMenzeiHGakuG", true, Type.BOOLEAN),
	NIPPO_DISP_POINT_TAISHO("nippoDispPointTaisho", true, Type.BOOLEAN),
	NIPPO_DISP_URIAGE("nippoDispUriage", true, Type.BOOLEAN),
    NIPPO_DISP_TOKKA_URIAGE("nippoDispTokkaUriage", true, Type.BOOLEAN),
    NIPPO_DISP_TOKKA_URIAGE_1("nippoDispTokkaUriage1", true, Type.BOOLEAN),
    NIPPO_DISP_TOKKA_URIAGE_2("nippoDispTokkaUriage2", true, Type.BOOLEAN),
    NIPPO_DISP_GITAKU_HANBAI("nippoDispGItakuHanbai", true, Type.BOOLEAN),
    NIPPO_DISP_GITAKU_SHIRE("nippoDispGItakuShire", true, Type.BOOLEAN),
    NIPPO_DISP_GITAKU_AZUKARI("nippoDispGItakuAzukari", true, Type.BOOLEAN),
    NIPPO_DISP_URIKAKE_NYUKIN("nippoDispUrikakeNyukin", true, Type.BOOLEAN),
    /**
     * The trailing 2 in both the name and the key ("nippoDispUrikakeNyukinGenkin2") keeps this
     * entry apart from NIPPO_DISP_URIKAKE_NYUKIN_GENKIN declared earlier.
     */
    NIPPO_DISP_URIKAKE_NYUKIN_GENKIN_2("nippoDispUrikakeNyukinGenkin2", true, Type.BOOLEAN),
    NIPPO_DISP_URIKAKE_NYUKIN_TEGATA("nippoDispUrikakeNyukinTegata", true, Type.BOOLEAN),
    NIPPO_DISP_URIKAKE_NYUKIN_FURIKOMI("nippoDispUrikakeNyukinFurikomi", true, Type.BOOLEAN),
    NIPPO_DISP_URIKAKE_NYUKIN_SONOTA("nippoDispUrikakeNyukinSonota", true, Type.BOOLEAN),
	NIPPO_DISP_BUPPANURI("nippoDispBuppanUri", true, Type.BOOLEAN),
	NIPPO_DISP_ARARI_KINGAKU("nippoDispArariKingaku", true, Type.BOOLEAN),
	NIPPO_DISP_RSHINPIN("nippoDispRShinpin", true, Type.BOOLEAN),
	NIPPO_DISP_RSHINPIN_ARARI("nippoDispRShinpinArari", true, Type.BOOLEAN),
	NIPPO_DISP_RCHUKO("nippoDispRChuko", true, Type.BOOLEAN),
	NIPPO_DISP_RCHUKO_ARARI("nippoDispRChukoArari", true, Type.BOOLEAN),
	NIPPO_DISP_RBUY_CUSTOMER_VISITS("nippoDispRBuyCustomerVisits", true, Type.BOOLEAN),
	NIPPO_DISP_IITAKU_HANBAI("nippoDispIItakuHanbai", true, Type.BOOLEAN),
    NIPPO_DISP_IITAKU_AZUKARI("nippoDispIITakuAzukari", true, Type.BOOLEAN),
    NIPPO_DISP_IITAKU_SEISAN("nippoDispIITakuSeisan", true, Type.BOOLEAN),
    NIPPO_DISP_IITAKU_TESURYO("nippoDispIITakuTesuryo", true, Type.BOOLEAN),
    NIPPO_DISP_IITAKU_SHIIRE("nippoDispIITakuShire", true, Type.BOOLEAN),
	NIPPO_DISP_RENTAL("nippoDispRental", true, Type.BOOLEAN),
	NIPPO_DISP_HENKYAKU("nippoDispHenkyaku", true, Type.BOOLEAN),
	NIPPO_DISP_TAINOU("nippoDispTainou", true, Type.BOOLEAN),
	NIPPO_DISP_BOX_HENKYAKU("nippoDispBoxHenkyaku", true, Type.BOOLEAN),
	NIPPO_DISP_KHENKYAKU("nippoDispKHenkyaku", true, Type.BOOLEAN),
	NIPPO_DISP_MISYU("nippoDispMisyu", true, Type.BOOLEAN),
    
    /**
     * The hour bounds are STRING entries holding digit text, "10" and "21". getDefValue hands them
     * back as Strings, so a caller wanting numbers must parse them itself. Because they are String
     * and not Integer, they are never treated as resource ids.
     */
    DEFAULT_HOUR_SLOT_FROM("defaultHourSlotFrom", "10"),
    DEFAULT_HOUR_SLOT_TO("defaultHourSlotTo", "21"),
    /**
     * The semicolon ends the constant list. PLATFORM's default, the String "android", is returned
     * unchanged by getDefValue.
     */
    PLATFORM("platform", "android");

    /**
     * The constructor sets this once per constant, and getPrefKey returns it as is.
     */
    String prefKey;
    /**
     * Holds the normalised default: a Long when the type is LONG and an Integer was passed,
     * otherwise the passed object unchanged. An Integer stored under STRING is still mapped to
     * text later by getDefValue.
     */
    Object defValue;
    /**
     * The constructor sets this tag; the two-argument form always fixes it to STRING.
     */
    Type type;
    
    /**
     * This full constructor is used by every boolean entry. Enum constructors run once per
     * constant during class initialisation, so the normalisation below happens a single time, not
     * on each lookup.
     */
    CookiePrefs(String prefKey, Object value, Type type){
        this.prefKey = prefKey;
        // An integer literal boxes to Integer, so a (key, 0, Type.LONG) entry would otherwise keep
        // an Integer, and a caller casting the default to Long would get a ClassCastException.
        // Here (int) unboxes the value, which is then widened to long and boxed to Long, so 0
        // becomes 0L. The conditional's type is Object, so a non-LONG value such as Boolean true
        // passes through untouched.
        this.defValue = type == Type.LONG && value instanceof Integer ? (long)(int) value : value;
        this.type = type;
    }
    
    /**
     * Shorthand for string settings that delegates with Type.STRING. SALES_GRAPH_TIME_UNIT, both
     * hour-slot entries and PLATFORM take this path.
     */
    CookiePrefs(String prefKey, Object defValue){
        this(prefKey, defValue, Type.STRING);
    }

    @Override
    public String getPrefKey() {
        return this.prefKey;
    }

    @Override
    public Object getDefValue() {
    	// An Integer default under STRING is read as an Android string resource id and resolved
    	// again on each call. Every other combination returns the stored object, for example
    	// Boolean true for the NIPPO_DISP_ entries.
    	if(this.type == Type.STRING  && this.defValue instanceof Integer){
	    	// The lookup needs a Context, which comes from CustomApplication.getApplication().
	    	// That call happens only in this branch, so entries with plain String or Boolean
	    	// defaults never reach the Application.
	    	Application application = CustomApplication.getApplication();
	    	// Application.getString throws Resources.NotFoundException when the id names no string
	    	// resource.
	    	String str = application.getString((int) this.defValue);
	    	return str;
    	}else{
    		return this.defValue;
    	}
    }
    
    @Override
    public Type getType() {
        // Returns the tag fixed in the constructor. It is not derived from the default's runtime
        // class, which is why a STRING entry can hold an Integer resource id.
        return this.type;
    }
}
