package com.net.model.bean

/** Asks the server for the value it holds under configKey (UpdateParams names it too). */
class ConfigRequest {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}

/** The server's answer: status 1 when it holds a value for the key (UpdateInfo names it too). */
class ConfigResponse {
    var configKey: String? = null
    var configValue: String? = null
    /**
     * Defaults to 0, so an answer without a status counts as holding no value.
     */
    var status: Int = 0
}

/** The JSON held under "version_message_info". */
class VersionInfo {
    var versionId: String? = null
    var versionBody: String? = null
    var downloadUrl: String? = null
    /**
     * Nullable, so "not given" stays null and must be told apart from false.
     */
    var mustUpdate: Boolean? = null
}
