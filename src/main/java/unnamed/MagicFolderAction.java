package unnamed;

import com.zerog.ia.installer.util.magicfolders.MagicFolder;

/**
 * An action whose destination is a magic folder.
 */
public interface MagicFolderAction
{
    MagicFolder getDestinationFolder();
}
