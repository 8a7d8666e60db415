/*
 * Callback pair: one method signals a grant, the other receives the denied strings as a list.
 */
package prj.chameleon.util;

import java.util.List;

public interface PermissionListener {

    void onGranted();

    void onDenied(List<String> denieds);

}
