/*
 * Callbacks for a photo capture's outcome: success, failure with a message, or cancel.
 */
package xsf.cordova.plugin;

import com.jph.takephoto.model.TResult;

public interface MPhotoCallback {

    public void takeSuccess(TResult result);

    public void takeFail(TResult result, String msg);

    public void takeCancel();

}
