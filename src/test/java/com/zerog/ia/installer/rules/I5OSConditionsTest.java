/*
 * Checks the i5/OS install conditions with host access replaced. Before each test both service
 * factories point at FakeI5Service and FakeProductInfo and the recorded PTF queries are cleared;
 * after each, the real class names come back and i5/OS support is switched off. One test loads a
 * script with three i5/OS rules against the real services to show that loading enables support and
 * that each rule passes without a host. The others drive the primary-language and PTF conditions
 * from FakeProductInfo's static values.
 */
package com.zerog.ia.installer.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.iseries.FakeI5Service;
import com.zerog.ia.installer.iseries.FakeProductInfo;
import com.zerog.ia.installer.iseries.service.i5OSProductInfoServiceFactory;
import com.zerog.ia.installer.iseries.service.i5OSServiceFactory;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.ScriptLoader;

class I5OSConditionsTest
{
    @BeforeEach
    void fakeHost()
    {
        // The enabled flag is global and loading i5 rules sets it, so each test starts and ends
        // with it false.
        OS400Rule.setOs400Enabled(false);
        i5OSServiceFactory.setServiceClassName(FakeI5Service.class.getName());
        i5OSProductInfoServiceFactory.setServiceClassName(FakeProductInfo.class.getName());
        FakeProductInfo.appliedPTFs.removeAllElements();
        FakeProductInfo.asked.removeAllElements();
    }

    @AfterEach
    void realHost()
    {
        i5OSServiceFactory.setServiceClassName("com.zerog.ia.installer.iseries.service.i5OSServiceImpl");
        i5OSProductInfoServiceFactory.setServiceClassName("com.zerog.ia.installer.iseries.service.i5OSProductInfoServiceImpl");
        OS400Rule.setOs400Enabled(false);
    }

    @Test
    void loadedI5RulesTurnOnI5SupportAndDeferWhileNoHostIsConnected()
    {
        // Calls realHost directly so this test uses the real services, which find no connection.
        realHost();
        // A template taking the rule's class name and its property XML, filled in once per rule.
        String rule = "<void method=\"addRule\"><object class=\"com.zerog.ia.installer.rules.%s\">%s</object></void>";
        String xml = "<java><object class=\"com.zerog.ia.installer.Installer\"><void method=\"addVisualChild\">"
                + "<object class=\"com.zerog.ia.installer.actions.InstallFile\">"
                + String.format(rule, "i5OSLicensedPgmInstalledCondition", "<void property=\"productID\"><string>5770ss1</string></void>"
                        + "<void property=\"trueIfFileExistsOnTarget\"><boolean>true</boolean></void>")
                + String.format(rule, "i5OSPrerequisitePTFAppliedCondition", "<void property=\"ptfID\"><string>SI00001</string></void>")
                + String.format(rule, "i5OSPrimaryLanguageInstallCondition", "")
                + "</object></void></object></java>";

        // Loading the script alone turns on i5/OS support, before any rule is checked.
        Installer installer = ScriptLoader.load(new ByteArrayInputStream(xml.getBytes()));

        assertTrue(OS400Rule.getOs400Enabled(), "an installer with i5/OS rules uses i5/OS support");
        Vector rules = ((InstallPiece)installer.getVisualChildren().nextElement()).getRules();
        assertEquals(3, rules.size());
        for (int i = 0; i < rules.size(); i++) {
            // Each rule answers true from checkSelf with a null argument while the real service
            // has no host.
            assertTrue(((OS400Rule)rules.elementAt(i)).checkSelf(null), "no host connected: " + rules.elementAt(i) + " defers");
        }
    }

    @Test
    void primaryLanguageOnTheDoNotInstallListNeverInstalls()
    {
        FakeProductInfo.primLang = "2924";
        // A new condition with an empty install-on list applies the default do-not-install list.
        assertFalse(new i5OSPrimaryLanguageInstallCondition().checkSelf(null), "English is on the default do-not-install list");

        i5OSPrimaryLanguageInstallCondition english = new i5OSPrimaryLanguageInstallCondition();
        // Adding the entry, in the list's padded code-and-name form, lets 2924 install.
        english.addToInstallOnList("2924    English                       ");
        assertTrue(english.checkSelf(null));

        FakeProductInfo.primLang = "2929";
        i5OSPrimaryLanguageInstallCondition unlisted = new i5OSPrimaryLanguageInstallCondition();
        // The "Unlisted architectures" entry does not override the default list, so 2929 still
        // fails.
        unlisted.addToInstallOnList("Unlisted architectures");
        assertFalse(unlisted.checkSelf(null), "German stays excluded although unlisted languages may install");
        // primLang is static, so it is reset for the other tests.
        FakeProductInfo.primLang = "2924";
    }

    @Test
    void ptfConditionNeedsEveryListedPtfAtTheReleaseAsked()
    {
        i5OSPrerequisitePTFAppliedCondition rule = new i5OSPrerequisitePTFAppliedCondition();
        rule.setProductID("5770SS1");
        // The PTF IDs are separated by spaces; each is looked up on its own, and all of them must
        // be applied.
        rule.setPtfID("SI00001 SI00002");
        rule.setReleaseLvl("V7R4M0");
        rule.setTrueIfFileExistsOnTarget(true);
        FakeProductInfo.appliedPTFs.addAll(Arrays.asList("SI00001", "SI00002"));
        assertTrue(rule.checkSelf(null));
        // Each PTF is queried at the given release, in list order.
        assertEquals(Arrays.asList("SI00001@V7R4M0", "SI00002@V7R4M0"), FakeProductInfo.asked);

        FakeProductInfo.asked.removeAllElements();
        // *CURRENT and *ONLY are turned into concrete releases before the lookup; each check
        // queries two PTFs, so entries 0 and 2 are the first PTF of each run.
        rule.setReleaseLvl("*CURRENT");
        rule.checkSelf(null);
        rule.setReleaseLvl("*ONLY");
        rule.checkSelf(null);
        assertEquals("SI00001@V7R4M0", FakeProductInfo.asked.elementAt(0), "*CURRENT is the system's release");
        assertEquals("SI00001@V7R3M0", FakeProductInfo.asked.elementAt(2), "*ONLY is the product's installed release");

        // With one of the two PTFs gone, the condition is false.
        FakeProductInfo.appliedPTFs.remove("SI00001");
        assertFalse(rule.checkSelf(null), "SI00001 is missing");
    }
}
