// Stand-in for the Luban image compression library (top.zibin:Luban), which no registry serves.
package top.zibin.luban;

import java.io.File;

/**
 * Callbacks of one image compression: started, done with the compressed file, or failed.
 */
public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
