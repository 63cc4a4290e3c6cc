/*
 * Registers the access panel as this module's one entry and, at initialization, stores the shared
 * logic in the session, then sets the panel's static hardware-reader flag and location list from
 * command-line arguments.
 */
package ro.ixsanix.restaurant.modules.acces;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.modules.acces.gui.AccesFOPanel;
import ro.deversoft.utils.noarch.Validators;

import unnamed.SessionContext;
import unnamed.ArgumentParser;
import unnamed.ApplicationModule;
import unnamed.PanelEntry;
import unnamed.FieldFormatter;

public class Module implements ApplicationModule {

    @Override
    public final Collection getModules() {

        // Each call builds a new collection holding the panel's class name and its label.
        Vector vector = new Vector();

        vector.add(new PanelEntry(
                "ro.ixsanix.restaurant.modules.acces.gui.AccesFOPanel",
                "Acces"));

        return vector;
    }

    @Override
    public final void initialize(String args[], Hashtable params) {

        SessionContext.getInstance().logic = RestLogic.getInstance();

        String locationNames = ArgumentParser.getValue("-acceslocations", args, "");

        // Defaults to "false"; a value the validator rejects leaves the panel's existing flag
        // untouched.
        String hardwareReader = ArgumentParser.getValue("-hardwarereader", args, "false");

        if (Validators.correctBoolean(hardwareReader)) {
            AccesFOPanel.hardwareReader = Boolean.parseBoolean(hardwareReader);
        }

        // Use the comma-separated locations if given, otherwise the default set
        if (Validators.correctString(locationNames)) {
            // For example, "-acceslocations Bar,Terrace" looks up two locations by name and adds
            // them in that order.
            for (String name : FieldFormatter.splitFields(locationNames, ',')) {
                AccesFOPanel.locations.add(RestLogic.getInstance().getLocation(name));
            }
        } else {
            // With no location names given, the locations returned for 1 are added instead.
            AccesFOPanel.locations.addAll(RestLogic.getInstance().getLocations(1));
        }
    }
}
