package com.zerog.ia.installer.util;

import com.zerog.common.java.util.CommandLineParser;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;

public class IACommandLineParser extends CommandLineParser
{

   private Properties properties;

   public IACommandLineParser(String as[], String s)
      throws IllegalArgumentException
   {
      // "D" is added to the accepted options so that -Dname=value arguments are parsed
      super(as, (new StringBuffer(String.valueOf(s))).append("D").toString());
      properties = new Properties();
      System.out.println("IACommandLineParser::<init> ---starting---");
      Enumeration enumeration = arguments.keys();
      do
      {
         if(!enumeration.hasMoreElements())
            break;
         String s1 = enumeration.nextElement().toString();
         if(s1.length() > 1 && s1.startsWith("D") && s1.indexOf("=") > 1)
         {
            String s2 = s1.substring(1);
            int j = s2.indexOf("=");
            String s3 = s2.substring(0, j);
            String s4 = s2.substring(j + 1);
            String s5 = System.getProperty("os.name");
            if(s5.toLowerCase(Locale.ENGLISH).indexOf("windows") >= 0)
               s4 = s4.replace('/', '\\');
            System.out.println((new StringBuffer("SETTING COMMAND LINE SYS-PROP: ")).append(s3).append("=").append(s4).toString());
            properties.put(s3, s4);
            arguments.remove(s1);
         }
      } while(true);
      System.out.println("IACommandLineParser::<init> ---ending---");
   }

   public Properties getProperties()
   {
      return properties;
   }
}
