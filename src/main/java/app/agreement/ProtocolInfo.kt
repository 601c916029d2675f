package app.agreement

/** One agreement link of the server's list: 1 privacy, 2 user, 7 SDK list, 8 detailed list. */
class ProtocolInfo(var protocolType: Int, var protocolName: String?, var protocolUrl: String)
