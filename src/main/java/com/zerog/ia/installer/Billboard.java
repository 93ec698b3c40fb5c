package com.zerog.ia.installer;

/**
 * An image the install progress panel shows while files are installed: its folder and name on the class path.
 */
public class Billboard
{
    private String imagePath = "";
    private String imageName = "";

    /** The image shown when the installer has no billboard of its own. */
    public static String getDefaultImagePath()
    {
        return "com/zerog/ia/installer/images/billboard.png";
    }

    public String getImagePath() { return imagePath; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public String getImageName() { return imageName; }
    public void setImageName(String imageName) { this.imageName = imageName; }
}
