/*
 * Rule that passes only when the installer's current locale appears in a configured list of locale
 * strings. The list is the only saved property. getLocales creates an empty list on first access,
 * and checkSelf compares Locale.toString() against it, while at design time the rule always
 * passes.
 */
package com.zerog.ia.installer.rules;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Rule;

import java.beans.Beans;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import unnamed.Features;
import unnamed.ClassInfoRegistry;
import unnamed.LocalizedStrings;

public class LocaleChk extends Rule {
    /**
     * Entries are matched with equals against Locale.toString(), so they must be strings; a Locale
     * object stored here never matches.
     */
    public Vector locales;
    public static Class class$com$zerog$ia$installer$rules$LocaleChk;

    public static String[] getSerializableProperties() {
        return new String[]{
                "locales"
        };
    }

    public LocaleChk() {
    }

    public void setLocales(Vector locales) {
        this.locales = locales;
    }

    public Vector getLocales() {
        // Created lazily so checkSelf never sees null; with an empty list every runtime check
        // fails.
        if (locales == null) {
            locales = new Vector();
        }
        return locales;
    }

    public static boolean canBeDisplayed() {
        return Features.isEnabled(Features.LOCALE_CHECK);
    }

    @Override
    public boolean hasInstallPermissions() {
        return Features.isEnabled(Features.LOCALE_CHECK);
    }

    @Override
    public boolean checkSelf(Hashtable extraProperties) {
        if (Beans.isDesignTime()) {
            return true;
        } else {
            Locale locale = getInstaller().getExternalPropertyLoader().getCurrentLocale();
            // Example: English with country US yields en_US, which must appear exactly; an entry
            // of just en does not match it.
            return getLocales().contains(locale.toString());

        }
    }

    public static boolean isCompatibleWith(InstallPiece object) {
        // Compatibility ignores the piece and depends only on this feature flag.
        return Features.isEnabled(Features.LOCALE_CHECK_ON_PIECES);
    }

    public static Class class$(java.lang.String className) {
        try {
            return Class.forName(className);
        } catch (java.lang.ClassNotFoundException ex) {
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
    }

    static {
        ClassInfoRegistry.register(class$com$zerog$ia$installer$rules$LocaleChk == null ? (class$com$zerog$ia$installer$rules$LocaleChk = class$("com.zerog.ia.installer.rules.LocaleChk")) : class$com$zerog$ia$installer$rules$LocaleChk, LocalizedStrings.get("Designer.Rule.LocaleChk.visualName"), null);
    }

}
