/*
 * Lets ParsedResultGenerator get a parser without knowing the request kind; ParserType lists the
 * kinds implementations can handle.
 */
package com.obbetia.router.factory;

import com.obbetia.router.parsers.Parser;

public interface ResultParserFactory {

    public  enum ParserType {
    	
    	VALIDATE_CAPTCHA,
    	REGISTER_BY_MOBILE,
    	REGISTER_BY_EMAIL,
    	SEND_CAPTCHA_TO_MOBILE,
    	GET_USER_INFO,
    	LOGIN_EMAIL,
    	LOGIN_MOBLIE,
    	LOGIN_CAPTCHA
    }

    public Parser createParser();

}
