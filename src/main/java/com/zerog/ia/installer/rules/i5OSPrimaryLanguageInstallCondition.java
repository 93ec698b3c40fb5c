/*
 * Decides whether an install step should run by comparing the i5/OS system's primary language,
 * read from the product info of *OPSYS, against two lists of language entries. Each entry holds an
 * ID, a space, then descriptive text. checkSelf joins the IDs of one list into a space-separated
 * string, and evaluateRule splits that string back into the static langIDs array and looks for the
 * primary language in it. The do-not-install list is checked first and the install list second.
 * The first match fixes ruleResult and sets matchFound, after which later calls return that stored
 * result. The add methods keep the two lists disjoint, and the constructor fills the
 * do-not-install list while the install list starts empty.
 */
package com.zerog.ia.installer.rules;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.iseries.service.i5OSProductInfoService;
import com.zerog.ia.installer.iseries.service.i5OSProductInfoServiceFactory;
import com.zerog.ia.installer.iseries.service.i5OSService;
import com.zerog.ia.installer.iseries.service.i5OSServiceFactory;

import java.beans.Beans;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.Features;
import unnamed.ClassInfoRegistry;
import unnamed.LocalizedStrings;

public class i5OSPrimaryLanguageInstallCondition extends OS400Rule
{
     /**
      * Holds whole entry strings. Membership tests use the full string, but matching uses only the
      * text before the first space.
      */
     private Vector installOnList = new Vector();
     private Vector doNotInstallOnList = new Vector();
     /**
      * Static, so all instances share this array, and each parse replaces it for every instance.
      */
     private static String[] langIDs= {};
     private boolean ruleResult;
     /**
      * Once true, evaluateRule stops scanning and checkSelf returns ruleResult without querying
      * the target again.
      */
     private boolean matchFound=false;
     private i5OSProductInfoService productInfoService;
     /**
      * Values for the modeFlag argument of evaluateRule; only doNotInstallMode turns a match into
      * false.
      */
     private final int installMode = 0;
     private  final int doNotInstallMode = 1;
     public static Class ruleClass = classForName("com.zerog.ia.installer.rules.i5OSPrimaryLanguageInstallCondition");
     private i5OSService service;

    static
    {
        ClassInfoRegistry.register(ruleClass, LocalizedStrings.getString("Designer.Rule.I5OSPrimaryLanguageInstallCondition.visualName"), null);
    }

   /**
    * Constructor.
    */
    public i5OSPrimaryLanguageInstallCondition(){
      // Every instance starts with the same do-not-install entries, stored with their padded text
      // exactly as written here.
      doNotInstallOnList.addElement("2902    Estonian                      ");
      doNotInstallOnList.addElement("2903    Lithuanian                    ");
      doNotInstallOnList.addElement("2904    Latvian                       ");
      doNotInstallOnList.addElement("2905    Vietnamese                    ");
      doNotInstallOnList.addElement("2906    Lao                           ");
      doNotInstallOnList.addElement("2909    Belgian English               ");
      doNotInstallOnList.addElement("2911    Slovenian                     ");
      doNotInstallOnList.addElement("2912    Croatian                      ");
      doNotInstallOnList.addElement("2913    Macedonian                    ");
      doNotInstallOnList.addElement("2914    Serbian Cyrillic              ");
      doNotInstallOnList.addElement("2922    Portuguese                    ");
      doNotInstallOnList.addElement("2923    Dutch Netherlands             ");
      doNotInstallOnList.addElement("2924    English                       ");
      doNotInstallOnList.addElement("2925    Finnish                       ");
      doNotInstallOnList.addElement("2926    Danish                        ");
      doNotInstallOnList.addElement("2928    French                        ");
      doNotInstallOnList.addElement("2929    German                        ");
      doNotInstallOnList.addElement("2931    Spanish                       ");
      doNotInstallOnList.addElement("2932    Italian                       ");
      doNotInstallOnList.addElement("2933    Norwegian                     ");
      doNotInstallOnList.addElement("2937    Swedish                       ");
      doNotInstallOnList.addElement("2938    English Uppercase DBCS        ");
      doNotInstallOnList.addElement("2939    German Multinational          ");
      doNotInstallOnList.addElement("2940    French Multinational          ");
      doNotInstallOnList.addElement("2942    Italian Multinational         ");
      doNotInstallOnList.addElement("2950    English Uppercase             ");
      doNotInstallOnList.addElement("2954    Arabic                        ");
      doNotInstallOnList.addElement("2956    Turkish                       ");
      doNotInstallOnList.addElement("2957    Greek                         ");
      doNotInstallOnList.addElement("2958    Icelandic                     ");
      doNotInstallOnList.addElement("2961    Hebrew                        ");
      doNotInstallOnList.addElement("2962    Japanese Kanji DBCS           ");
      doNotInstallOnList.addElement("2963    Belgian Dutch                 ");
      doNotInstallOnList.addElement("2966    Belgian French                ");
      doNotInstallOnList.addElement("2972    Thai                          ");
      doNotInstallOnList.addElement("2974    Bulgarian                     ");
      doNotInstallOnList.addElement("2975    Czech                         ");
      doNotInstallOnList.addElement("2976    Hungarian                     ");
      doNotInstallOnList.addElement("2978    Polish                        ");
      doNotInstallOnList.addElement("2979    Russian                       ");
      doNotInstallOnList.addElement("2980    Brazilian Portuguese          ");
      doNotInstallOnList.addElement("2981    Canadian French               ");
      doNotInstallOnList.addElement("2984    English DBCS                  ");
      doNotInstallOnList.addElement("2986    Korean DBCS                   ");
      doNotInstallOnList.addElement("2987    Traditional Chinese DBCS      ");
      doNotInstallOnList.addElement("2989    Simplified Chinese DBCS (PRC) ");
      doNotInstallOnList.addElement("2992    Romanian                      ");
      doNotInstallOnList.addElement("2994    Slovakian                     ");
      doNotInstallOnList.addElement("2995    Albanian                      ");
      doNotInstallOnList.addElement("2996    Portuguese Multinational      ");
      doNotInstallOnList.addElement("2998    Farsi                         ");
    }

    public void parseLangIDs(String list, int numOfItems)
    {
      // Reads exactly numOfItems tokens, so any extra trailing tokens are ignored, and a string
      // with fewer tokens throws NoSuchElementException.
      langIDs = new String[numOfItems];
      StringTokenizer st = new StringTokenizer(list, " ");
      if (st.hasMoreTokens())
       {
         for (int i = 0; i < numOfItems; i++)
         {
           langIDs[i] = st.nextToken();
         }
      } else {
         // A list with no tokens at all, such as one made only of spaces, becomes a one-element
         // array holding the raw string.
         langIDs = new String[1];
         langIDs[0] = list;
         logDebug("in setLangID for i5OSPrimaryLanguageInstallCondition :"+"else: list " + langIDs[0]);
       }
}

     public static String[] getSerializableProperties()
     {
       return new String[]
                  {
                      "installOnList",
                      "doNotInstallOnList"
                  };
     }

    public static boolean canBeDisplayed()
    {
        return Features.isEnabled(Features.I5OS_SUPPORT);
    }

    public static boolean isCompatibleWith(InstallPiece aPiece)
    {
        return true;
    }

    public boolean hasInstallPermissions()
    {
        return Features.isEnabled(Features.I5OS_SUPPORT);
    }

   /**
    * Evaluates the input language IDs against the primary language.
    */
    public boolean evaluateRule( String langIDsList, int numOfLangIDs, int modeFlag)
    {
     String list =  langIDsList;

     // A null list skips the scan and returns the previous ruleResult unchanged, which is what
     // happens when checkSelf finds a list empty.
     if (list!=null && list!=""){
         parseLangIDs(list,numOfLangIDs);
         // After any match, later calls return the stored result without scanning.
         if (!matchFound){
            if (list.length()>0) {
              // Reset before the scan so that finding no match yields false.
              ruleResult = false;

              for (int i = 0; i < langIDs.length; i++)
              {
                  logDebug("in evaluateRule for i5OSPrimaryLanguageInstallCondition " + " " +langIDs[i]);

                  // productInfoService must already be set, as checkSelf does, because this method
                  // does not fetch it. The comparison is an exact equals against the token, which
                  // holds no spaces.
                  if (productInfoService.getPrimLang().equals(langIDs[i])){
                      if (modeFlag == doNotInstallMode)
                        ruleResult = false;
                      else
                          ruleResult = true;
                      // The loop does not stop at a match; any later matching ID sets the same
                      // value again.
                      matchFound = true;
                  }
                  logDebug("in i5OSPrimaryLanguageInstallCondition : langID[i] : " + langIDs[i]  +" true? " + ruleResult);
              }
            }
          }
        }
        return ruleResult;
     }

     private static void logDebug(String message)
     {
         // Every debug message goes unconditionally to standard output with a "debug: " prefix.
         System.out.println("debug: " + message);
     }

    public boolean checkSelf(Hashtable vars)
    {
        boolean result = false;

        logDebug("in checkSelf : langID[i] : " + " true? " + ruleResult);
        int  doNotInstallNumOfItem=0;
        int installOnNumOfItem=0;
       // The target is queried only while no match has been found, since a match is kept for the
       // life of the object.
       if (!Beans.isDesignTime() && !matchFound)
       {
           try
           {
	          if (getOs400Enabled())
	          {
	            // A remote install that is not connected yet passes without setting matchFound, so
	            // the rule is evaluated again on a later call.
	            if (!getService().isConnected() && getService().isInstallRemote())
	              return true;
	          }

              try
              {
                // Errors here are printed and ignored, and evaluation goes on with
                // productInfoService as it was before.
                productInfoService = getProductInfoService();
                productInfoService.setProductID("*OPSYS");
                productInfoService.setProductOption("*BASE");
                productInfoService.setI5Service(getService());
                productInfoService.retrieveProdInfo();
              }
              catch (Exception e)
              {
                e.printStackTrace();
              }

              // Starts as null, and string concatenation turns null into "null". For entries 2902
              // and then 2903 the string becomes "2903 2902 null", and because the count is 2,
              // parseLangIDs reads only "2903" and "2902".
              String doNotInstallList = null;

	           //first, always check the do not install list
	           for (Enumeration doNotInstallEnum = doNotInstallOnList.elements(); doNotInstallEnum.hasMoreElements();)
	           {
		           String itemName = (String) doNotInstallEnum.nextElement();
		           // The ID is the text up to and including the first space. An entry without a
		           // space adds an empty string, but it still raises the count.
		           doNotInstallList = itemName.substring(0, itemName.indexOf(" ")+1) + doNotInstallList;
		           doNotInstallNumOfItem++;
	           }
                   // A match here sets ruleResult to false and matchFound to true, so this call
                   // returns false, the install list pass below changes nothing, and checkSelf
                   // ends with false.
                   if (evaluateRule(doNotInstallList,doNotInstallNumOfItem,doNotInstallMode))
		             return false;

	           //second, check the install list
              String installOnList2 = null;
	          for (Enumeration installOnEnum = installOnList.elements(); installOnEnum.hasMoreElements();)
              {
		           String itemName = (String) installOnEnum.nextElement();
		           installOnList2 = itemName.substring(0, itemName.indexOf(" ") + 1) + installOnList2;
		           installOnNumOfItem++;
              }
              // A match in the install list makes evaluateRule return true, and the rule passes.
              if (evaluateRule(installOnList2,installOnNumOfItem,installMode))
                 return true;

                // With no match in either list, this exact entry acts as a catch-all that lets the
                // rule pass.
                if (!matchFound && installOnList.contains("Unlisted architectures"))
                    return true;

              // return true if and only to the rule result
              result = ruleResult;
           }
           catch (InstantiationException e)
           {
               // Each failure is printed and makes the rule fail without setting matchFound, so a
               // later call tries again.
               e.printStackTrace();
               result = false;
           }
           catch (IllegalAccessException e)
           {
               e.printStackTrace();
               result = false;
           }
           catch (ClassNotFoundException e)
           {
               e.printStackTrace();
               result = false;
           }
           catch (Exception e)
           {
               e.printStackTrace();
               result = false;
           }
          }
          else if (matchFound) {
               result = ruleResult;
          }
          else { //is design time
               // At design time the rule always passes, without touching any service.
               result = true;
          }

        return result;
    }

      public void setInstallOnList(Vector ver) {
            // Stores the caller's Vector itself, so later changes the caller makes to it affect
            // this rule.
            installOnList = ver;
      }

      public void setDoNotInstallOnList(Vector ver) {
            doNotInstallOnList = ver;
      }

      public Vector getInstallOnList() {
            return installOnList;
      }

      public Vector getDoNotInstallOnList() {
            return doNotInstallOnList;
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

    /**
     * Loads the product info service on demand.
     */
      private i5OSProductInfoService getProductInfoService() throws InstantiationException, IllegalAccessException, ClassNotFoundException
      {
          if (productInfoService == null)
            productInfoService = i5OSProductInfoServiceFactory.newInstance();
          return productInfoService;
      }

      public void addToDoNotInstallList(String item)
      {
        // Adding an item to one list removes it from the other, keeping the lists disjoint, and an
        // item that is already present is not added twice.
        if (!doNotInstallOnList.contains(item)) {
          doNotInstallOnList.addElement(item);
        }
        if (installOnList.contains(item)){
          installOnList.removeElement(item);
        }
      }

      public void removeFromDoNotInstallList(String item)
      {
           // removeElement drops only the first occurrence; the add methods never create a second
           // one, though a Vector passed to the setter may contain one.
           doNotInstallOnList.removeElement(item);
      }

      public void addToInstallOnList(String item2)
      {
        System.err.println(" addToInstallOnList : " + "add " + item2);
        if (!installOnList.contains(item2)) {
          installOnList.addElement(item2);
        }
        if (doNotInstallOnList.contains(item2)) {
          doNotInstallOnList.removeElement(item2);
        }
      }

      public void removeFromInstallOnList(String item2)
      {
             installOnList.removeElement(item2);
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
