/*
 * Holds the look of the installer window as a scriptable bean: decoration, background and
 * label-background images, the three step-label icons, frame size, title text color and install
 * panel background color. Image paths pass through ZGPathManager: each path setter converts its
 * argument with createPathBasedOnAccessPath, the plain getter undoes that with restorePath, and
 * the getStored variant returns the converted form. Colors are kept as packed RGB ints, with
 * six-digit RRGGBB hex setters and getters beside them. Flags switch either color to a system
 * color instead. getSerializableProperties and getExternalizedProperties return fixed lists of
 * bean property names.
 */
package com.zerog.ia.installer.util;

import com.zerog.ia.script.AbstractScriptObject;

import java.awt.Color;
import java.awt.SystemColor;
import java.beans.Beans;

import unnamed.GuiEnvironment;
import unnamed.ThemeColors;

public class InstallFrameConfigurator extends AbstractScriptObject
{

   /**
    * Opaque white packs to 0xFFFFFFFF, which is -1 as an int, so the sum is 0; the sentinel is 0
    * with or without a GUI.
    */
   public static final int UNSET_BACKGROUND_RGB;
   private int decorationType;
   private boolean bevelDecoration;
   private boolean useLabelBackgroundImage;
   private String labelBackgroundImagePath;
   private String labelBackgroundImageName;
   private boolean useBackgroundImage;
   private String backgroundImagePath;
   private String backgroundImageName;
   private boolean bannerUI;
   private boolean enablePathSubst;
   public static final String ACTIVE_LABEL_ICON = "activeLabelIcon.png";
   private String uninstallerTitle;
   private int titleTextColorRGB;
   private int installFrameHeight;
   private int installFrameWidth;
   private String currentLabelIconPath;
   private String currentLabelIconName;
   public static final String COMPLETED_LABEL_ICON = "completedLabelIcon.png";
   private String previousLabelIconPath;
   private String previousLabelIconName;
   public static final String UPCOMING_LABEL_ICON = "upcomingLabeIcon.png";
   private String futureLabelIconPath;
   private String futureLabelIconName;
   private boolean fitBackgroundImageHorizontally;
   private boolean fitBackgroundImageVertically;
   /**
    * Shared ZGPathManager instance used by every path setter and getter.
    */
   private ZGPathManager pathManager;
   private int installPanelBackgroundRGB;
   private boolean panelBorder;
   private boolean useSystemInstallPanelBackgroundRGB;
   private boolean useSystemTitleTextColorRGB;
   private String mirrorBidiImage;

   public InstallFrameConfigurator()
   {
      decorationType = 2;
      bevelDecoration = false;
      useLabelBackgroundImage = false;
      // Defaults are assigned directly, without going through createPathBasedOnAccessPath as the
      // setters do.
      labelBackgroundImagePath = "com/zerog/ia/installer/images/";
      labelBackgroundImageName = "labelBackground.png";
      useBackgroundImage = true;
      backgroundImagePath = "com/zerog/ia/installer/images/";
      backgroundImageName = "background_default.png";
      bannerUI = false;
      enablePathSubst = true;
      uninstallerTitle = "Uninstall $PRODUCT_NAME$";
      // Without a GUI environment both colors start at 0 rather than white.
      titleTextColorRGB = GuiEnvironment.isAvailable() ? Color.white.getRGB() : 0;
      installFrameHeight = 400;
      installFrameWidth = 600;
      currentLabelIconPath = "com/zerog/ia/installer/images/";
      currentLabelIconName = ACTIVE_LABEL_ICON;
      previousLabelIconPath = "com/zerog/ia/installer/images/";
      previousLabelIconName = COMPLETED_LABEL_ICON;
      futureLabelIconPath = "com/zerog/ia/installer/images/";
      futureLabelIconName = UPCOMING_LABEL_ICON;
      fitBackgroundImageHorizontally = true;
      fitBackgroundImageVertically = true;
      pathManager = ZGPathManager.getInstance();
      installPanelBackgroundRGB = GuiEnvironment.isAvailable() ? Color.white.getRGB() : 0;
      panelBorder = true;
      useSystemInstallPanelBackgroundRGB = false;
      useSystemTitleTextColorRGB = false;
      mirrorBidiImage = "2";
   }

   public void setDecorationType(int i)
   {
      decorationType = i;
   }

   public int getDecorationType()
   {
      return decorationType;
   }

   public void setBevelDecoration(boolean flag)
   {
      bevelDecoration = flag;
   }

   public boolean getBevelDecoration()
   {
      return bevelDecoration;
   }

   public void setUseLabelBackgroundImage(boolean flag)
   {
      useLabelBackgroundImage = flag;
   }

   public boolean getUseLabelBackgroundImage()
   {
      return useLabelBackgroundImage;
   }

   public boolean getZerogBannerUI()
   {
      return bannerUI;
   }

   public void setZerogBannerUI(boolean flag)
   {
      bannerUI = flag;
   }

   public void setLabelBackgroundImagePath(String s)
   {
      labelBackgroundImagePath = pathManager.createPathBasedOnAccessPath(s);
   }

   public String getLabelBackgroundImagePath()
   {
      return pathManager.restorePath(labelBackgroundImagePath);
   }

   public String getStoredLabelBackgroundImagePath()
   {
      return labelBackgroundImagePath;
   }

   public void setLabelBackgroundImageName(String s)
   {
      labelBackgroundImageName = s;
   }

   public String getLabelBackgroundImageName()
   {
      return labelBackgroundImageName;
   }

   public void setUseBackgroundImage(boolean flag)
   {
      useBackgroundImage = flag;
   }

   public boolean getUseBackgroundImage()
   {
      return useBackgroundImage;
   }

   public void setBackgroundImagePath(String s)
   {
      backgroundImagePath = pathManager.createPathBasedOnAccessPath(s);
   }

   public String getBackgroundImagePath()
   {
      return pathManager.restorePath(backgroundImagePath);
   }

   public String getStoredBackgroundImagePath()
   {
      return backgroundImagePath;
   }

   public void setBackgroundImageName(String s)
   {
      backgroundImageName = s;
   }

   public String getBackgroundImageName()
   {
      return backgroundImageName;
   }

   public void setPreviousLabelIconPath(String s)
   {
      previousLabelIconPath = pathManager.createPathBasedOnAccessPath(s);
   }

   public String getPreviousLabelIconPath()
   {
      return pathManager.restorePath(previousLabelIconPath);
   }

   public String getStoredPreviousLabelIconPath()
   {
      return previousLabelIconPath;
   }

   public void setPreviousLabelIconName(String s)
   {
      previousLabelIconName = s;
   }

   public String getPreviousLabelIconName()
   {
      return previousLabelIconName;
   }

   public void setCurrentLabelIconPath(String s)
   {
      currentLabelIconPath = pathManager.createPathBasedOnAccessPath(s);
   }

   public String getCurrentLabelIconPath()
   {
      return pathManager.restorePath(currentLabelIconPath);
   }

   public String getStoredCurrentLabelIconPath()
   {
      return currentLabelIconPath;
   }

   public void setCurrentLabelIconName(String s)
   {
      currentLabelIconName = s;
   }

   public String getCurrentLabelIconName()
   {
      return currentLabelIconName;
   }

   public void setFutureLabelIconPath(String s)
   {
      futureLabelIconPath = pathManager.createPathBasedOnAccessPath(s);
   }

   public String getFutureLabelIconPath()
   {
      return pathManager.restorePath(futureLabelIconPath);
   }

   public String getStoredFutureLabelIconPath()
   {
      return futureLabelIconPath;
   }

   public void setFutureLabelIconName(String s)
   {
      futureLabelIconName = s;
   }

   public String getFutureLabelIconName()
   {
      return futureLabelIconName;
   }

   public void setFitBackgroundImageHorizontally(boolean flag)
   {
      fitBackgroundImageHorizontally = flag;
   }

   public boolean getFitBackgroundImageHorizontally()
   {
      return fitBackgroundImageHorizontally;
   }

   public void setFitBackgroundImageVertically(boolean flag)
   {
      fitBackgroundImageVertically = flag;
   }

   public boolean getFitBackgroundImageVertically()
   {
      return fitBackgroundImageVertically;
   }

   /**
    * When the system flag is set, the stored RGB is ignored and SystemColor.window is returned;
    * otherwise the stored value, after sentinel resolution, is wrapped in a Color.
    */
   public Color getInstallPanelBackground()
   {
      if(!useSystemInstallPanelBackgroundRGB)
         return new Color(getInstallPanelBackgroundRGB());
      else
         return SystemColor.window;
   }

   public int getInstallPanelBackgroundRGB()
   {
      // the sentinel value is replaced by the theme's panel background outside of design time
      if(!Beans.isDesignTime() && installPanelBackgroundRGB == UNSET_BACKGROUND_RGB)
         installPanelBackgroundRGB = GuiEnvironment.isAvailable() ? ThemeColors.getPanelBackground().getRGB() : 0;
      // The resolved color is written back to the field, not just returned; at design time the
      // sentinel is returned unchanged.
      return installPanelBackgroundRGB;
   }

   public void setInstallPanelBackgroundRGB(int i)
   {
      installPanelBackgroundRGB = i;
   }

   public void setInstallPanelBackgroundAsHex(String s)
   {
      // Only exactly six characters are parsed, as RRGGBB: "1A2B3C" gives red 26, green 43, blue
      // 60. Null or any other length leaves the color unchanged, and six characters that fail to
      // parse fall back to white.
      if(s != null && s.length() == 6)
         try
         {
            int i = Integer.parseInt(s.substring(0, 2), 16);
            int j = Integer.parseInt(s.substring(2, 4), 16);
            int k = Integer.parseInt(s.substring(4, s.length()), 16);
            installPanelBackgroundRGB = (new Color(i, j, k)).getRGB();
         }
         catch(Exception exception)
         {
            installPanelBackgroundRGB = Color.white.getRGB();
         }
   }

   public String getInstallPanelBackgroundAsHex()
   {
      Color color = new Color(getInstallPanelBackgroundRGB());
      // Alpha is dropped; each channel becomes two uppercase hex digits, so red 10, green 255,
      // blue 0 gives 0AFF00.
      return (new StringBuffer(String.valueOf(toHexPair(color.getRed())))).append(toHexPair(color.getGreen())).append(toHexPair(color.getBlue())).toString();
   }

   public int getInstallFrameWidth()
   {
      return installFrameWidth;
   }

   public int getInstallFrameHeight()
   {
      return installFrameHeight;
   }

   /**
    * Zero or negative sizes are ignored and the previous value kept; the defaults are 600 by 400.
    */
   public void setInstallFrameWidth(int i)
   {
      if(i > 0)
         installFrameWidth = i;
   }

   public void setInstallFrameHeight(int i)
   {
      if(i > 0)
         installFrameHeight = i;
   }

   public boolean getEnablePathSubst()
   {
      return enablePathSubst;
   }

   public void setEnablePathSubst(boolean flag)
   {
      enablePathSubst = flag;
   }

   public void setUninstallerTitle(String s)
   {
      uninstallerTitle = s;
   }

   public String getUninstallerTitle()
   {
      return uninstallerTitle;
   }

   /**
    * Restores the constructor's default path and name, again bypassing path conversion.
    */
   public void resetBackgroundImage()
   {
      backgroundImagePath = "com/zerog/ia/installer/images/";
      backgroundImageName = "background_default.png";
   }

   public void resetLabelBackgroundImage()
   {
      labelBackgroundImagePath = "com/zerog/ia/installer/images/";
      labelBackgroundImageName = "labelBackground.png";
   }

   /**
    * Puts all three icon paths and names back to the constructor defaults.
    */
   public void resetLabelIcons()
   {
      previousLabelIconName = COMPLETED_LABEL_ICON;
      previousLabelIconPath = "com/zerog/ia/installer/images/";
      currentLabelIconName = ACTIVE_LABEL_ICON;
      currentLabelIconPath = "com/zerog/ia/installer/images/";
      futureLabelIconName = UPCOMING_LABEL_ICON;
      futureLabelIconPath = "com/zerog/ia/installer/images/";
   }

   public String[] getExternalizedProperties()
   {
      String as[] = {
         "uninstallerTitle"
      };
      return as;
   }

   public void setPanelBorder(boolean flag)
   {
      panelBorder = flag;
   }

   public boolean getPanelBorder()
   {
      return panelBorder;
   }

   public void setTitleTextColorRGB(int i)
   {
      titleTextColorRGB = i;
   }

   public void setTitleTextColorAsHex(String s)
   {
      // Parses the same way as the panel background, but text that fails to parse falls back to
      // black instead of white.
      if(s != null && s.length() == 6)
         try
         {
            int i = Integer.parseInt(s.substring(0, 2), 16);
            int j = Integer.parseInt(s.substring(2, 4), 16);
            int k = Integer.parseInt(s.substring(4, s.length()), 16);
            titleTextColorRGB = (new Color(i, j, k)).getRGB();
         }
         catch(Exception exception)
         {
            titleTextColorRGB = Color.black.getRGB();
         }
   }

   public int getTitleTextColorRGB()
   {
      return titleTextColorRGB;
   }

   public Color getTitleTextColor()
   {
      // When the system flag is set, the stored RGB is ignored and SystemColor.activeCaptionText
      // is returned.
      if(!useSystemTitleTextColorRGB)
         return new Color(getTitleTextColorRGB());
      else
         return SystemColor.activeCaptionText;
   }

   public String getTitleTextColorAsHex()
   {
      Color color = new Color(getTitleTextColorRGB());
      return (new StringBuffer(String.valueOf(toHexPair(color.getRed())))).append(toHexPair(color.getGreen())).append(toHexPair(color.getBlue())).toString();
   }

   /**
    * Pads single-digit values: 11 becomes "b", then "0b", then "0B"; Color channels stay within
    * 0..255, so the result is always two digits.
    */
   private String toHexPair(int i)
   {
      String s = Integer.toHexString(i);
      if(i < 16)
         s = (new StringBuffer("0")).append(s).toString();
      return s.toUpperCase();
   }

   public static String[] getSerializableProperties()
   {
      // Lists bean property names, so bannerUI appears as zerogBannerUI after its getter and
      // setter; every other field except pathManager appears under its own name.
      String as[] = {
         "decorationType", "bevelDecoration", "useLabelBackgroundImage", "labelBackgroundImagePath", "labelBackgroundImageName", "useBackgroundImage", "backgroundImagePath", "backgroundImageName", "mirrorBidiImage", "currentLabelIconPath", 
         "currentLabelIconName", "previousLabelIconPath", "previousLabelIconName", "futureLabelIconPath", "futureLabelIconName", "enablePathSubst", "fitBackgroundImageHorizontally", "fitBackgroundImageVertically", "zerogBannerUI", "uninstallerTitle", 
         "installPanelBackgroundRGB", "panelBorder", "titleTextColorRGB", "installFrameWidth", "installFrameHeight", "useSystemInstallPanelBackgroundRGB", "useSystemTitleTextColorRGB"
      };
      return as;
   }

   public boolean getUseSystemInstallPanelBackgroundRGB()
   {
      return useSystemInstallPanelBackgroundRGB;
   }

   public void setUseSystemInstallPanelBackgroundRGB(boolean flag)
   {
      useSystemInstallPanelBackgroundRGB = flag;
   }

   public boolean getUseSystemTitleTextColorRGB()
   {
      return useSystemTitleTextColorRGB;
   }

   public void setUseSystemTitleTextColorRGB(boolean flag)
   {
      useSystemTitleTextColorRGB = flag;
   }

   public String getMirrorBidiImage()
   {
      return mirrorBidiImage;
   }

   public void setMirrorBidiImage(String s)
   {
      mirrorBidiImage = s;
   }

   static 
   {
      // Runs once at class load, so GUI availability is read at that point and fixed for the
      // sentinel.
      UNSET_BACKGROUND_RGB = GuiEnvironment.isAvailable() ? Color.white.getRGB() + 1 : 0;
   }
}
