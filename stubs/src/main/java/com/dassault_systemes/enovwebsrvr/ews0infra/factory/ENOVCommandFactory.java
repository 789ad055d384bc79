// Stand-in of the host's command factory, written from its callers; not the host's own code.
package com.dassault_systemes.enovwebsrvr.ews0infra.factory;

import com.dassault_systemes.enovwebsrvr.ews0infra.infra.ServerCommand;
import com.dassault_systemes.enovwebsrvr.ews0infra.infra.ServerStore;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIClientCommand;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVICommand;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVILogonToken;

public class ENOVCommandFactory {

    public static ENOVIClientCommand createClientCommand(String iName, ENOVILogonToken iToken) {
        return new ServerCommand((ServerStore) iToken, iName);
    }

    public static ENOVICommand getCommandEngine(ENOVILogonToken iToken) {
        return new ServerCommand((ServerStore) iToken, null);
    }
}
