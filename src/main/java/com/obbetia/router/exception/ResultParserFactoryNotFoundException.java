/*
 * Checked exception that ParsedResultGenerator.parse throws when no ResultParserFactory has been
 * set.
 */
package com.obbetia.router.exception;

public class ResultParserFactoryNotFoundException extends Exception {

    private static final long serialVersionUID = 2083408821906313959L;

    public ResultParserFactoryNotFoundException() {
        super();
    }

    public ResultParserFactoryNotFoundException(String detailMessage) {
        super(detailMessage);
    }
}
