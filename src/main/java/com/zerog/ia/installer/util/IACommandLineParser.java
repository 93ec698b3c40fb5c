/*
 * Parses installer command-line arguments through CommandLineParser and pulls any -Dname=value
 * options out into a separate Properties set. The constructor walks the parsed option keys and
 * splits each qualifying D option at its first equals sign. It then removes that option from the
 * inherited arguments table.
 */
package com.zerog.ia.installer.util;

import com.zerog.common.java.util.CommandLineParser;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;

public class IACommandLineParser extends CommandLineParser
{

   private Properties properties;

   public IACommandLineParser(String args[], String valueOptions)
      throws IllegalArgumentException
   {
      // "D" is added to the accepted options so that -Dname=value arguments are parsed
      super(args, (new StringBuffer(String.valueOf(valueOptions))).append("D").toString());
      properties = new Properties();
      System.out.println("IACommandLineParser::<init> ---starting---");
      Enumeration enumeration = arguments.keys();
      do
      {
         if(!enumeration.hasMoreElements())
            break;
         String option = enumeration.nextElement().toString();
         // The name needs at least one character: "Dfoo=bar" gives name foo and value bar, while
         // "D=bar" is skipped because its equals sign is at index 1.
         if(option.length() > 1 && option.startsWith("D") && option.indexOf("=") > 1)
         {
            String assignment = option.substring(1);
            int equalsIndex = assignment.indexOf("=");
            String name = assignment.substring(0, equalsIndex);
            String value = assignment.substring(equalsIndex + 1);
            String osName = System.getProperty("os.name");
            // On Windows, a value of a/b becomes a\b.
            if(osName.toLowerCase(Locale.ENGLISH).indexOf("windows") >= 0)
               value = value.replace('/', '\\');
            System.out.println((new StringBuffer("SETTING COMMAND LINE SYS-PROP: ")).append(name).append("=").append(value).toString());
            properties.put(name, value);
            arguments.remove(option);
         }
      } while(true);
      System.out.println("IACommandLineParser::<init> ---ending---");
   }

   public Properties getProperties()
   {
      return properties;
   }
}
