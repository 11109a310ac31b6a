// Stand-in for the SMS gateway's answer: the template parameters of the message.
package com.cyvedex.base.util;

import java.util.List;

public class SmsResponse {
    private final List<String> parameters;

    public SmsResponse(List<String> parameters) {
        this.parameters = parameters;
    }

    public List<String> getParameters() {
        return parameters;
    }
}
