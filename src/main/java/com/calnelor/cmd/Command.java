package com.calnelor.cmd;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public abstract class Command
        extends CommandAction {

    private final String fArgumentsString;
    private final String fBody;

    protected Command(final String pKey, final String pArgumentsString) {
        super(pKey);
        fArgumentsString = pArgumentsString;
        // A null or blank description leaves the body as the bare key.
        fBody = StringUtils.isBlank(pArgumentsString) ? pKey : pKey + " " + pArgumentsString;
    }

    protected Command(final String pKey) {
        this(pKey, null);
    }

    public String getArgumentsString() {
        return fArgumentsString;
    }

    protected String getBody() {
        return fBody;
    }

    @Override
    public List<String> listCommands() {
        final List<String> result = new ArrayList<String>(1);
        result.add(getBody());
        return result;
    }

    public abstract boolean process(CommandArgs pArgs);

    @Override
    protected boolean handle(CommandArgs pArgs) {
        boolean valid = process(pArgs);
        if (!valid) {
            LOG.error(toUsageString());
        }
        return valid;
    }

    @Override
    public String toUsageString() {
        final String parents = getParent() == null ? "" : getParent().constructParentCommands();
        return "Usage: " + parents + " " + getBody();
    }
}
