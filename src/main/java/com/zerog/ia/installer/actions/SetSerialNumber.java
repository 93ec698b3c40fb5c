package com.zerog.ia.installer.actions;

import unnamed.LocalizedStrings;

/**
 * The GUI step that asks for a serial number and sets, through SerialNumberManager, which products it opens: Product_i,
 * the serial and the matching products' numbers. The serial settings are kept masked (hex) as the designer wrote them.
 */
public class SetSerialNumber extends InstallPanelAction
{
    private String prompt = LocalizedStrings.get("SetSerialNumber.prompt");
    private String additionalText = "";
    private boolean allowBlankInput;
    private boolean prefix = true;
    private String seedStr = "";
    private String noOfProductsStr = "";
    private String staticStringStr = "";
    private String noOfDigitsStr = "";
    private String serialNumberEntered = "SERIAL_NUMBER_ENTERED";
    private String matchingProduct = "MATCHING_PRODUCT";

    public SetSerialNumber()
    {
        setTitle(LocalizedStrings.get("SetSerialNumber.title"));
        setInstallPanelClassName("com.zerog.ia.installer.installpanels.SerialNumberInstallPanel");
    }

    public static String[] getSerializableProperties()
    {
        return new String[] {"title", "prompt", "additionalText", "allowBlankInput", "prefix", "seedStr", "noOfProductsStr",
                "staticStringStr", "noOfDigitsStr", "serialNumberEntered", "matchingProduct"};
    }

    public String getPrompt() { return variableFacade.substitute(prompt); }
    public void setPrompt(String prompt) { this.prompt = prompt; }
    public String getAdditionalText() { return variableFacade.substitute(additionalText); }
    public void setAdditionalText(String additionalText) { this.additionalText = additionalText; }
    /** True when an empty entry passes (it opens product 0 only). */
    public boolean getAllowBlankInput() { return allowBlankInput; }
    public void setAllowBlankInput(boolean allowBlankInput) { this.allowBlankInput = allowBlankInput; }
    /** True when the static string comes before the digits of a serial, false when after. */
    public boolean getPrefix() { return prefix; }
    public void setPrefix(boolean prefix) { this.prefix = prefix; }
    public String getSeedStr() { return seedStr; }
    public void setSeedStr(String seedStr) { this.seedStr = seedStr; }
    public String getNoOfProductsStr() { return noOfProductsStr; }
    public void setNoOfProductsStr(String noOfProductsStr) { this.noOfProductsStr = noOfProductsStr; }
    public String getStaticStringStr() { return staticStringStr; }
    public void setStaticStringStr(String staticStringStr) { this.staticStringStr = staticStringStr; }
    public String getNoOfDigitsStr() { return noOfDigitsStr; }
    public void setNoOfDigitsStr(String noOfDigitsStr) { this.noOfDigitsStr = noOfDigitsStr; }
    /** The variable that gets the serial entered. */
    public String getSerialNumberEntered() { return serialNumberEntered; }
    public void setSerialNumberEntered(String serialNumberEntered) { this.serialNumberEntered = serialNumberEntered; }
    /** The variable that gets the numbers of the products the serial opens, comma-separated. */
    public String getMatchingProduct() { return matchingProduct; }
    public void setMatchingProduct(String matchingProduct) { this.matchingProduct = matchingProduct; }
}
