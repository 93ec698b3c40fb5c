package com.zerog.ia.installer.util;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.script.AbstractScriptObject;
import com.zerog.registry.UUID;

import java.beans.Beans;
import java.util.Calendar;
import java.util.Date;

import unnamed.InstallerInfoSource;
import unnamed.InstallerInfo;

/**
 * Deals with those bits of data that we associate with an installer
 */
public class InstallerInfoData extends AbstractScriptObject implements InstallerInfoSource, InstallerInfo
{
	private static final Calendar calendar = Calendar.getInstance();
	static
	{
	    calendar.setTime(new Date());
	}

	/**
	 * Each name here matches a getter/setter pair in this class, e.g. "productVersion" pairs with
	 * getProductVersion and setProductVersion.
	 */
	public static String[] getSerializableProperties()
	{
		return new String[]
		{
			"installerTitle",
			"installerName",
			"productName",
			"productID",
			"productURL",
			"productDescription",
			"productVersion",
			"supportURL",
			"vendorName",
			"vendorID",
			"vendorURL",
			"email",
			"copyright",
			"packageID",
		};
	}

	public InstallerInfoData()
	{
		super();

		// Project-default keys are read first; the registration keys below are consulted only when
		// the vendor name or email default is absent.
		Preferences prefs = Preferences.getInstance();
		this.productVersion = new Version();
		vendorName = prefs.getProperty("project.defaults.vendor.name",null);
		String vendorIDString = prefs.getProperty("project.defaults.vendor.id",null);
		this.email = prefs.getProperty("project.defaults.vendor.email",null);
		this.vendorURL = prefs.getProperty("project.defaults.vendor.homepage",null);

		if (vendorName == null)
		{
			vendorName = prefs.getProperty("registration.companyName",null);
		}
		// With no stored vendor id, a new UUID is generated, so two instances get different vendor
		// ids unless the preference is set.
		if (vendorIDString == null)
		{
			this.vendorID = com.zerog.registry.UUID.generate();
		}
		else
		{
			this.vendorID = com.zerog.registry.UUID.fromString(vendorIDString);
		}

		if (email == null)
		{
			this.email = prefs.getProperty("registration.email",null);
		}
		// The product id ignores preferences and is freshly generated for every instance;
		// setProductID replaces it afterwards.
		this.productID = com.zerog.registry.UUID.generate();
		this.copyright = new Integer(calendar.get(Calendar.YEAR)).toString();
	}


	/**
	 * getProductName dereferences this installer at design time when productName is null, so it
	 * must be set before that call.
	 */
	public void setInstaller(Installer newInstaller)
	{
		installer = newInstaller;
	}

	public void setProductName(String newProductName)
	{
		// The variable is written as well as the field because the runtime branch of
		// getProductName reads only the variable.
		VariableFacade.getInstance().setVariable("PRODUCT_NAME", newProductName);
		productName = newProductName;
	}

	public String getProductName()
	{
		// In the designer the stored field is lazily defaulted and substituted; at runtime the
		// field is ignored and only $PRODUCT_NAME$ is resolved.
		if (Beans.isDesignTime())
		{
			if (productName == null)
			{
				if (installer.getProjectFile() == null)
				{
					productName = "My_Product";
				}
				else
				{
					// Example: a project file named Demo.xml yields Demo, because everything from
					// the last dot onward is cut off.
					productName = installer.getProjectFile().getName(); //Chop off the extension
					productName = productName.substring(0,productName.lastIndexOf("."));

				}
			}
			return VariableFacade.getInstance().substitute(productName);
		}
		else
		{
			return VariableFacade.getInstance().substitute("$PRODUCT_NAME$");
		}
	}

	public void setInstallerName(String newInstallerName)
	{
		installerName = newInstallerName;
	}

	public String getInstallerName()
	{
		// A null or whitespace-only name is replaced and stored as "install", so the field is
		// repaired on read.
		if (this.installerName == null || this.installerName.trim().equals(""))
	    {
		    this.installerName = "install";
		}

		return VariableFacade.getInstance().substitute(this.installerName);
	}

	public void setInstallerTitle(String newInstallerTitle)
	{
		VariableFacade.getInstance().setVariable("INSTALLER_TITLE", newInstallerTitle);
		installerTitle = newInstallerTitle;
	}

	public String getInstallerTitle()
	{
		// At design time an empty title falls back to the product name. At runtime only the
		// INSTALLER_TITLE variable set by setInstallerTitle is used.
		if (Beans.isDesignTime())
		{
			if (installerTitle == null || installerTitle.trim().equals(""))
			{
				// This copies the raw productName field rather than calling getProductName, and it
				// stores the copy. Later product-name changes therefore no longer reach the title.
				this.installerTitle = productName;
			}

			return VariableFacade.getInstance().substitute(this.installerTitle);
		}
		else
		{
			return VariableFacade.getInstance().substitute("$INSTALLER_TITLE$");
		}

	}

	/**
	 * @return The unique identifier of this application package
	 */
	public UUID getPackageID()
	{
		return this.packageID;
	}

	/**
	 * Sets the unique identifier of this application package
	 */
	public void setPackageID(com.zerog.registry.UUID packageID)
	{
		this.packageID = packageID;
	}

	/**
	 * Sets the unique identifier of the product
	 */
	public void setProductID(com.zerog.registry.UUID productID)
	{
		// PRODUCT_ID is published together with the field so that variable lookups see the new id.
		this.productID = productID;
		VariableFacade.getInstance().setVariable("PRODUCT_ID",productID);
	}
	/**
	 * @return The unique identifier of the product
	 */
	public UUID getProductID()
	{
		return this.productID;
	}

	/**
	 * @param newProductURL The URL providing information on the product
	 */
	public void setProductURL(String newProductURL)
	{
		productURL = newProductURL;
	}
	public String getProductURL()
	{
		return productURL;
	}

	/**
	 * @param newProductDescription A desciption of what the product is
	 */
	public void setProductDescription(String newProductDescription)
	{
		productDescription = newProductDescription;
	}
	public String getProductDescription()
	{
		return productDescription;
	}

	/**
	 * Each component setter republishes the whole version string, so PRODUCT_VERSION_NUMBER stays
	 * in step with productVersion after any single change.
	 */
	public void setProductVersionMajor(int i)
	{
		(this.productVersion).setMajor(i);
		VariableFacade.getInstance().setVariable("PRODUCT_VERSION_NUMBER",getVersionString());
	}
	public String getVersionString()
	{
		return this.productVersion.toString();
	}
	public int getProductVersionMajor()
	{
		return productVersion.getMajor();
	}
	public void setProductVersionMinor(int i)
	{
		productVersion.setMinor(i);
		VariableFacade.getInstance().setVariable("PRODUCT_VERSION_NUMBER",getVersionString());
	}
	public int getProductVersionMinor()
	{
		return productVersion.getMinor();
	}
	public void setProductVersionRevision(int i)
	{
		productVersion.setRevision(i);
		VariableFacade.getInstance().setVariable("PRODUCT_VERSION_NUMBER",getVersionString());
	}
	public int getProductVersionRevision()
	{
		return productVersion.getRevision();
	}
	public void setProductVersionSubRevision(int i)
	{
		productVersion.setSubRevision(i);
		VariableFacade.getInstance().setVariable("PRODUCT_VERSION_NUMBER",getVersionString());
	}
	public int getProductVersionSubRevision()
	{
		return productVersion.getSubRevision();
	}
	/**
	 * @return A Version object for this application
	 */
	public Version getProductVersion()
	{
		return productVersion;
	}
	public void setProductVersion(Version v)
	{
		this.productVersion = v;
		VariableFacade.getInstance().setVariable("PRODUCT_VERSION_NUMBER",getVersionString());
	}

	/**
	 * @param newSupportURL A url about how to get support
	 */
	public void setSupportURL(String newSupportURL)
	{
		supportURL = newSupportURL;
	}
	public String getSupportURL()
	{
		return supportURL;
	}

	public void setVendorName(String newVendorName)
	{
		// A null argument is ignored, so this setter cannot clear the vendor name.
		if(newVendorName != null)
		{
			vendorName = newVendorName;
		}
	}
	public String getVendorName()
	{
		return vendorName;
	}

	/**
	 * @param id A unique identifier issued to the vendor
	 */
	public void setVendorID(UUID id)
	{
		this.vendorID = id;
	}
	public UUID getVendorID()
	{
		return vendorID;
	}

	public void setVendorURL(String newVendorURL)
	{
		vendorURL = newVendorURL;
	}
	public String getVendorURL()
	{
		return vendorURL;
	}

	/**
	 * @param newEmail The email address of the vendor
	 */
	public void setEmail(String newEmail)
	{
		email = newEmail;
	}
	public String getEmail()
	{
		return email;
	}

	public void setCopyright(String newCopyright)
	{
		copyright = newCopyright;
	}
	public String getCopyright()
	{
		return copyright;
	}


	public String[] getExternalizedProperties()
	{
		return new String[]
		{
			"installerTitle",
			"installerName",
			"productName",
			"productURL",
			"productDescription",
			"supportURL",
			"vendorName",
			"vendorURL",
			"email"
		};
	}

	/**
	 * The value comes only from the USER_INSTALL_DIR variable; this object stores no install
	 * directory.
	 */
	public String getUserInstallDir()
	{
		return VariableFacade.getInstance().substitute("$USER_INSTALL_DIR$");
	}

	/**
	 * The object acts as its own InstallerInfo view.
	 */
	public InstallerInfo getInfoView(){
		return this;
	}

	/**
	 * The getVersion* methods delegate to the getProductVersion* methods and so read the same
	 * Version object.
	 */
	public int getVersionMajor(){
		return getProductVersionMajor();
	}

	public int getVersionMinor(){
		return getProductVersionMinor();
	}

	public int getVersionRevision(){
		return getProductVersionRevision();
	}

	public int getVersionSubRevision(){
		return getProductVersionSubRevision();
	}
	////////////
	// Fields //
	////////////

	private String productName = "My_Product";
	/**
	 * These initial values let the getters return defaults before any setter or preference runs.
	 */
	private String installerName = "install";
	private String installerTitle = null;

	private UUID packageID;
	private UUID productID;

	private String productURL;
	private String productDescription;
	private Version productVersion;
	private String supportURL;

	private String vendorName;

	private UUID vendorID;

	private String vendorURL;
	private String email;
	private String copyright;

	/**
	 * Only getProductName reads this field, and only at design time with a null productName.
	 */
	private Installer installer = null;
}
