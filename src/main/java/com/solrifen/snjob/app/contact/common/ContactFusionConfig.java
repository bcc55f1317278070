/*
 * Holds shared constants for the contact screens: preference file and key names, the header
 * department code, and the text shown when a search term has disallowed characters.
 */
package com.solrifen.snjob.app.contact.common;

public class ContactFusionConfig {
	public static final String CONTACT_HEADER_DPM_CODE = "-1";
	
	public static final String COMPANY_SP = "company_SP";
	public static final String COMPANY_SP_NAME = "companySP_name";
	public static final String COMPANY_SP_NUMBER = "companySP_number";
	
	public final static String UNSUPPORT_URL_STR = "含有非法字符";
	
	public final static String TYPESCHOOL_SP = "typeschool_sp";
	public final static String TYPESCHOOL_SP_TYPE = "typeschool_sp_type";	

}
