/*
 * An abstract base for IAccountActionListener; subclasses still have to supply onAccountLogout.
 */
package prj.chameleon.channelapi.cbinding;

import prj.chameleon.channelapi.IAccountActionListener;

public abstract class AccountActionListener implements IAccountActionListener {
}
