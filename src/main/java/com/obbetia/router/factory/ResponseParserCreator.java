/*
 * Maps a ParserType, fixed at construction, to a new parser on each createParser call; related
 * request kinds share one parser class.
 */
package com.obbetia.router.factory;

import com.obbetia.router.parsers.LoginResultParser;
import com.obbetia.router.parsers.NoResultParser;
import com.obbetia.router.parsers.Parser;
import com.obbetia.router.parsers.RegisterResultParser;
import com.obbetia.router.parsers.UserInfoParser;

public class ResponseParserCreator implements ResultParserFactory {

    private ParserType type;

    public ResponseParserCreator(ParserType type) {
        this.type = type;
    }

    @Override
    public Parser createParser() {
        Parser parser = null;
        // Switching on a null type throws NullPointerException.
        switch (type) {

            case LOGIN_EMAIL:
            case LOGIN_MOBLIE:
            case LOGIN_CAPTCHA:
                parser = new LoginResultParser();
                break;
            case GET_USER_INFO:
                parser = new UserInfoParser();
                break;
            case REGISTER_BY_MOBILE:
            case REGISTER_BY_EMAIL:
                parser = new RegisterResultParser();
                break;
            case SEND_CAPTCHA_TO_MOBILE:
            case VALIDATE_CAPTCHA:
                parser = new NoResultParser();
                break;
            // Every one of the eight ParserType constants has a case above, so null comes back
            // only through this branch, which none of them reaches.
            default:
                // do nothing
                break;
        }

        return parser;
    }

}
