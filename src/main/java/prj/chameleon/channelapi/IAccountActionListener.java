/*
 * A listener, passed to ChannelInterface.login, for logouts that the channel itself starts.
 */
package prj.chameleon.channelapi;

public interface IAccountActionListener {

    /**
     * Called when the account is logged out from the channel's side.
     */
    void onAccountLogout();
}
