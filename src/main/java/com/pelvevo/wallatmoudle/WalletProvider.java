package com.pelvevo.wallatmoudle;

/**
 * The wallet module's registration with AppHolder. It fills no AppContext slot: the wallet is
 * reached through the mine tab's wallet card (WalletViewSign).
 */
public class WalletProvider {
}
