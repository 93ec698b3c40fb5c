/*
 * Decides whether an install step should run, based on whether one or more PTFs for a product are
 * applied on the i5/OS target. checkSelf calls isPtfApplied, which splits the space-separated PTF
 * list and queries a product info service, created on first use, once per PTF; it stops at the
 * first PTF that is not applied. The answer is inverted when trueIfFileExistsOnTarget is false.
 * Depending on releaseLvl, the release passed to the service comes from the installed product,
 * from the system's own version or from the configured text. Product ID, PTF ID and release level
 * go through variable substitution when read, not when set, and no result is cached between calls.
 */
package com.zerog.ia.installer.rules;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.iseries.service.i5OSProductInfoService;
import com.zerog.ia.installer.iseries.service.i5OSProductInfoServiceFactory;
import com.zerog.ia.installer.iseries.service.i5OSService;
import com.zerog.ia.installer.iseries.service.i5OSServiceFactory;
import com.zerog.ia.installer.util.VariableFacade;

import java.beans.Beans;
import java.util.Hashtable;

import unnamed.Features;
import unnamed.StringUtil;
import unnamed.ClassInfoRegistry;
import unnamed.LocalizedStrings;

public class i5OSPrerequisitePTFAppliedCondition extends OS400Rule
{

    private static final String visualName = LocalizedStrings.getString("Installer.rule.I5OSPrerequisitePTFAppliedCondition.visualName");
    private final String tempApplyType = "*TEMP";
    private final String permApplyType = "*PERM";
    private String productID = "";
    private String releaseLvl = "*ONLY";
    private String productOption = "*BASE";
    private String ptfID = "";
    private String[] ptfIDs = {};
    /**
     * isPtfApplied compares this with equals, so only the exact text "*TEMP" selects the
     * temporary-or-permanent check, and any other value selects the permanent-only check.
     */
    private String applyType = tempApplyType;
    private boolean trueIfFileExistsOnTarget;
    private i5OSProductInfoService productInfoService;
    private i5OSService service;
    public static Class ruleClass = classForName("com.zerog.ia.installer.rules.i5OSPrerequisitePTFAppliedCondition");

    static
    {
        ClassInfoRegistry.register(ruleClass, visualName, null);
    }

    /**
     * Creates the product info service on first use.
     */
    private i5OSProductInfoService getProductInfoService() throws InstantiationException, IllegalAccessException, ClassNotFoundException
    {
        if (productInfoService == null)
            productInfoService = i5OSProductInfoServiceFactory.newInstance();
        return productInfoService;
    }

    public String getApplyType()
    {
        return applyType;
    }

    public void setApplyType(String s)
    {
        // Upper-casing lets the exact equals test in isPtfApplied match input given in any case; a
        // null argument throws NullPointerException.
        applyType = s.toUpperCase();
    }

    public String getProductID() {
	  // Installer variables in the stored text are substituted on every read, so the value can
	  // depend on variables set after the rule was configured.
	  return VariableFacade.getInstance().substitute(productID);
    }

    public void setProductID(String productID) {
	  this.productID = productID;
    }

    public static String[] getSerializableProperties()
    {
        return new String[]
                    {
                        "trueIfFileExistsOnTarget", "releaseLvl", "productID", "ptfID", "applyType"
                    };
    }

    public String getPtfID() {
	    return VariableFacade.getInstance().substitute(ptfID);
    }

    public void setPtfID(String ptfID) {
	    this.ptfID = ptfID;
    }

    public String getReleaseLvl() {
	  return VariableFacade.getInstance().substitute(releaseLvl);
    }

    public void setReleaseLvl(String releaseLvl) {
	  this.releaseLvl = releaseLvl;
    }

     /**
      * Checks whether the PTFs are applied to the product.
      */
     public boolean isPtfApplied()
     {
		 // These locals shadow the fields so that the substituted values are used in the rest of
		 // the method.
		 String productID = getProductID();
		 String ptfID = getPtfID();
		 String releaseLvl = getReleaseLvl();
		 applyType = getApplyType();

         int vrm = 0;
       boolean status = false;
         // ptfIDs is rebuilt on each call. If the loop runs zero times, status keeps its false
         // start and the PTFs are reported as not applied.
         ptfIDs = StringUtil.split(ptfID, " ");
         for (int i = 0; i < ptfIDs.length; i++){
        	 try
             {
               productInfoService = getProductInfoService();
             }
             catch (Exception e)
             {
               e.printStackTrace();
             }

       	     // The single service instance is reused for every PTF and for the release lookup, so
       	     // all its inputs are set again on each pass.
       	     productInfoService.setPTFID(ptfIDs[i]);
       		 productInfoService.setProductID(productID);
       		 productInfoService.setProductOption(productOption);
             // "*ONLY" takes the release from the installed product's VRM. If the service reports
             // no installed VRM, the whole check fails at once.
             if (releaseLvl.compareToIgnoreCase("*ONLY") == 0){
        		    productInfoService.retrieveProdInfo();
        		    String release = productInfoService.getInstalledVRM();
        		    if (release == null)
        		    	return false;
                    productInfoService.setRelease(release);
                    System.err.println("in i5OSPrereqPTFApply" + "  releaseLvl " + releaseLvl);
             }else if (releaseLvl.compareToIgnoreCase("*CURRENT") == 0){
            		try{
            			// "*CURRENT" builds the release text from the connected system's VRM read
            			// in hex. For example, a value whose hex form is 70500 is padded to
            			// 070500, and each digit pair 07, 05 and 00 yields V7, R5 and M0, giving
            			// V7R5M0.
            			vrm = getService().geti5().getVRM();
            			String tempVRM = null;
                        String release = "";
                        String v = "V";
                        String r = "R";
                        String m = "M";
                        String s = "";
                        tempVRM = Integer.toHexString(vrm);
                        if(tempVRM.length()<6)
                        {
                          tempVRM = "0" + tempVRM; // pad a single-digit version to two digits
                        }
                        
                        System.err.println("in i5OSPrereqPTFApply" + "  stringVRM " + tempVRM);
						
                        for (int i2 = 0; i2 < 3; i2++)
                        {
                          if(i2==0){
                             s=v;
                          }
                          if(i2==1){
                             s=r;
                          }
                          if(i2==2){
                             s=m;
                          }
                          for(int temp=0;temp<2;temp++)
                          {
                            if(temp==0){
                              // A pair's first digit is used only when it is nonzero, and then
                              // both digits of the pair are appended; the else branch always
                              // appends the second digit after the letter.
                              if(tempVRM.substring((temp+(i2*2)),(temp+(i2*2))+1).compareTo("0") !=0){
                                release = release+(s.concat(tempVRM.substring((temp+(i2*2)),(temp+(i2*2))+2)));
                              } 
                            }else
                            release = release+(s.concat(tempVRM.substring((temp+(i2*2)),(temp+(i2*2))+1)));
                          }
                        }
                        productInfoService.setRelease(release);
            			}
            			catch(Exception e){
            				e.printStackTrace();
            				return false;
            			}
             }else  {
                 // Any other releaseLvl value is passed through as the literal release text.
                 productInfoService.setRelease(releaseLvl);
             }
             // Applied state is read only after retrievePTFInfo has run with the values set above.
             productInfoService.retrievePTFInfo();
             if (applyType.equals(tempApplyType))
             {
                 status = productInfoService.isTempPermApplied();
             } else
             {
                 status = productInfoService.isPermApplied();
             }
             // Because of this early exit, the status returned is false if any PTF in the list is
             // not applied.
             if (!status) break; // every PTF listed must be applied
         }
             return status;
     }

      public synchronized void setTrueIfFileExistsOnTarget(boolean aBoolean)
      {
          trueIfFileExistsOnTarget = aBoolean;
          if (aBoolean)
              setDescription("Install ONLY if item already exists on target");
          else
              setDescription("Install ONLY if item does NOT exist on target");
      }

      public void setContainer(com.zerog.ia.installer.InstallPiece container)
      {
        super.setContainer(container);
      }

      public static boolean canBeDisplayed()
      {
          return Features.isEnabled(Features.I5OS_SUPPORT);
      }

      public boolean hasInstallPermissions()
      {
          return Features.isEnabled(Features.I5OS_SUPPORT);
      }

      public static boolean isCompatibleWith(InstallPiece aPiece)
      {
          return true;
      }

      public String getVisualNameSelf()
      {
         return visualName;
      }

      public synchronized boolean getTrueIfFileExistsOnTarget()
      {
          return trueIfFileExistsOnTarget;
      }

      public boolean checkSelf(Hashtable vars)
      {
       boolean result = false;
       // Built from the raw fields, so these parts show the text before variable substitution.
       String ptfsIDs = productID + " " + ptfID + " ";
       System.err.println(" in i5OSPreqPTFapplied " + productID + ptfID);

       if (!Beans.isDesignTime())
       {
           try
           {
            if (getOs400Enabled())
            {
              // A remote install that is not connected yet passes without querying the target.
              if (!getService().isConnected() && getService().isInstallRemote())
                  return true;
            }

            // The container must be an Action; otherwise the cast throws and the catch below makes
            // the rule fail.
            Action container = (Action) getContainer();
            String msg = "";
            if (applyType.equalsIgnoreCase(tempApplyType))
               msg = ptfsIDs + "*TEMP applied.";
            else
               msg = ptfsIDs + "*PERM applied.";

            // Each call queries the target again, because this rule keeps no cached answer.
            if (getTrueIfFileExistsOnTarget()) {
                result = isPtfApplied();
            }
            else
            {
                result = !isPtfApplied();
            }
           }
           catch (Exception e)
           {
               e.printStackTrace();
               // Any failure during the query, including a failed service lookup, makes the rule
               // fail.
               result = false;
           }
       }
       else {
           // At design time the rule always passes, without touching any service.
           result = true;
       }
       return result;
    }

	/**
	 * Loads the service on demand.
	 */
	private i5OSService getService() throws InstantiationException, IllegalAccessException, ClassNotFoundException
	{
		if (service == null)
			service = i5OSServiceFactory.newInstance();
		return service;
	}

	public static Class classForName(String s) {
		try {
			// A missing class is turned into an unchecked NoClassDefFoundError with the cause
			// attached, so this helper can initialize the static ruleClass field.
			return Class.forName(s); 
		} catch (ClassNotFoundException cnfe) {
			NoClassDefFoundError ncdfe = new NoClassDefFoundError();
			ncdfe.initCause(cnfe);
	        throw ncdfe;
	    }
	}

}
