package fr.raldario.labpad.command;

import java.io.File;

/**
 * What lock() writes to the device: the fleet (the laboratory code) and the logo file shown on
 * its lock screen.
 */
public class LockInformation {

    /**
     * Kept as given; nothing here checks it for null or length.
     */
    private String mFlee;
    private File mLogo;

    public String getFlee() {
        return mFlee;
    }

    public void setFlee(String flee) {
        mFlee = flee;
    }

    public File getLogo() {
        return mLogo;
    }

    public void setLogo(File logo) {
        mLogo = logo;
    }
}
