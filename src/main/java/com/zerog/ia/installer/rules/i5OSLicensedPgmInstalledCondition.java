/*
 * Decides whether an install step should run, based on whether a licensed program is present on
 * the i5/OS target; the program is named by product ID, option and minimum version. checkSelf
 * passes the configured values to a product info service that is created on first use. It asks
 * that service to retrieve the product data, then inverts the installed answer when
 * trueIfFileExistsOnTarget is false. The first successful answer is cached in checkResult and
 * returned on every later call, and both services are created once per instance through their
 * factories and then reused.
 */
package com.zerog.ia.installer.rules;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.iseries.service.i5OSProductInfoService;
import com.zerog.ia.installer.iseries.service.i5OSProductInfoServiceFactory;
import com.zerog.ia.installer.iseries.service.i5OSService;
import com.zerog.ia.installer.iseries.service.i5OSServiceFactory;

import java.beans.Beans;
import java.util.Hashtable;

import unnamed.Features;
import unnamed.ClassInfoRegistry;
import unnamed.LocalizedStrings;

public class i5OSLicensedPgmInstalledCondition extends OS400Rule
{
	private boolean checkResult = false;
	/**
	 * Set only after a full evaluation succeeds. An exception or the remote-disconnected early
	 * exit leaves it false, so the next call evaluates again.
	 */
	private boolean checked = false;
	private final String wildcardValue = "*ANY";
	private String productID = "";
	private String option = "*BASE";
	/**
	 * Takes its default from wildcardValue, which is already set here because instance field
	 * initializers run in textual order.
	 */
	private String minVRM = wildcardValue;

	private boolean trueIfFileExistsOnTarget;
	private i5OSService service;
	private i5OSProductInfoService productInfoService;
	/**
	 * Declared before the static block so the class is loaded before the registration below reads
	 * it, since static initializers run in textual order.
	 */
	public static Class ruleClass = classForName("com.zerog.ia.installer.rules.i5OSLicensedPgmInstalledCondition");
	static
	{
		ClassInfoRegistry.register(ruleClass, LocalizedStrings.getString("Installer.rule.I5OSLicensedPgmInstalledCondition.visualName"), null);
	}

	private static String[] emptyStrings = {
	};
	/**
	 * Creates the product info service on first use.
	 */
	private i5OSProductInfoService getProductInfoService() throws InstantiationException, IllegalAccessException, ClassNotFoundException
	{
		if (productInfoService == null)
			productInfoService = i5OSProductInfoServiceFactory.newInstance();
		return productInfoService;
	}

	public static String[] getSerializableProperties()
	{
		return new String[]
		{
			"trueIfFileExistsOnTarget",
			"minVRM",
			"productID",
			"option"
		};
	}

	/**
	 * Creates the service on first use.
	 */
	private i5OSService getService() throws InstantiationException, IllegalAccessException, ClassNotFoundException
	{
		if (service == null)
			service = i5OSServiceFactory.newInstance();
		return service;
	}

	public synchronized void setTrueIfFileExistsOnTarget(boolean aBoolean)
	{
		trueIfFileExistsOnTarget = aBoolean;
		if (aBoolean)
			setDescription("Install ONLY if item already exists on target");
		else
			setDescription("Install ONLY if item does NOT exist on target");
	}

	public static boolean canBeDisplayed()
	{
		return Features.isEnabled(Features.I5OS_SUPPORT);
	}

	public boolean hasInstallPermissions()
	{
		return Features.isEnabled(Features.I5OS_SUPPORT);
	}

	public synchronized boolean getTrueIfFileExistsOnTarget()
	{
		return trueIfFileExistsOnTarget;
	}

	public static boolean isCompatibleWith(InstallPiece aPiece)
	{
		return true;
	}

	public boolean checkSelf(Hashtable vars)
	{
		if (!Beans.isDesignTime() && !checked)
		{
			try
			{
				if (getOs400Enabled())
				{
					// When the installer targets a remote system that is not yet connected, the
					// rule passes without caching anything, so it is evaluated again once a
					// connection exists.
					if (!getService().isConnected() && getService().isInstallRemote())
						return true;
				}

	          // The service is given the current field values on each evaluation, and
	          // retrieveProdInfo must run before isInstalled is read.
	          productInfoService = getProductInfoService();
	          productInfoService.setProductID(productID);
	          productInfoService.setProductOption(option);
	          productInfoService.setMinVRM(minVRM);
	          productInfoService.setI5Service(getService());
			  productInfoService.retrieveProdInfo();

	          if (getTrueIfFileExistsOnTarget())
	          {
	            checkResult = productInfoService.isInstalled();
	          } else
	          {
	        	checkResult = !productInfoService.isInstalled();
	          }
			  checked = true;
			  return checkResult;
			}
			catch (Exception e)
			{
			  // Any failure makes the rule fail for this call only, because checked stays false
			  // and a later call retries the query.
			  e.printStackTrace();
			  return false;
			}
		}

		// Reached only at design time; a result cached earlier is reused, and otherwise the rule
		// passes.
		if (checked)
			return checkResult;

		return true;
	}

	public String getMinVRM()
	{
		return minVRM;
	}

	public String getOption()
	{
		return option;
	}

	public String getProductID()
	{
		return productID;
	}

	public void setMinVRM(String s)
	{
		// Values are stored upper-cased, and a null argument throws NullPointerException.
		this.minVRM = s.toUpperCase();
	}

	public void setOption(String s)
	{
		option = s.toUpperCase();
	}

	public void setProductID(String s)
	{
		productID = s.toUpperCase();
	}

	public static Class classForName(String s) {
		// A missing class is turned into an unchecked NoClassDefFoundError with the original
		// exception as its cause, so this helper can initialize a static field.
		try {
			return Class.forName(s); 
		} catch (ClassNotFoundException cnfe) {
			NoClassDefFoundError ncdfe = new NoClassDefFoundError();
			ncdfe.initCause(cnfe);
	        throw ncdfe;
		}
	}

}
