/*
 * Turns a RequestResponse into a ParsedResult in two stages. A parser from the factory first
 * extracts an OriginalResult, and that result's type code chooses whether its payload is parsed as
 * a normal result or as an exception. The factory must be supplied through the constructor or
 * setResultParserFactory before parse is called. Each parse call creates a fresh parser and stores
 * it in the parser field.
 */
package com.obbetia.router.factory;

import com.obbetia.router.exception.ResultParserFactoryNotFoundException;
import com.obbetia.router.parsers.Parser;
import com.obbetia.router.results.CommonResult;
import com.obbetia.router.results.OriginalResult;
import com.obbetia.router.results.ParsedResult;
import com.obbetia.router.results.RequestResponse;

/**
 * This class parses a response and generates a result object.
 *
 */
public class ParsedResultGenerator {

    Parser parser;
    ResultParserFactory resultParserFactory;

    public ParsedResultGenerator(ResultParserFactory factory) {
        resultParserFactory = factory;
    }

    public ParsedResultGenerator() {
    }

    public void setResultParserFactory(ResultParserFactory factory) {
        resultParserFactory = factory;
    }

    public ParsedResult parse(RequestResponse response)
            throws ResultParserFactoryNotFoundException {

        ParsedResult result = null;

        if (resultParserFactory == null) {
            throw new ResultParserFactoryNotFoundException(
                    "factory not found, please call setResultParserFactory to set factory");
        }

        parser = resultParserFactory.createParser();
        OriginalResult original = (OriginalResult) parser
                .parseResponse(response);
        if (original != null) {
            // Types 1 and 3 are parsed as results and type 2 as an exception; any other type, or a
            // null original, returns null.
            if (3 == original.getType() || original.getType() == 1) {
                result = (CommonResult) parser.parseResult(original.get());
            } else if (2 == original.getType()) {
                result = (CommonResult) parser.parseException(original.get());
            }
        }
        return result;
    }

}
