/*
 * Holds one notice that Jackson parses into four private string fields. A notice's identity is its
 * server id alone, so collections match notices whatever their text or date.
 */
package com.mobile.android.taxnotification.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A notice-board entry as message.php sends it. Two notices are equal when they carry the same
 * server id, so a stored notice can be removed from a freshly parsed list.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE
)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Notice {

    /**
     * This is the only field that equals and hashCode look at. Two notices with id "12" but
     * different content or dates are equal.
     */
    @JsonProperty("message_id")
    private String serverId;
    @JsonProperty("message_content_primary")
    private String primaryContent;
    @JsonProperty("message_content_secondary")
    private String secondaryContent;
    @JsonProperty("message_date")
    private String date;

    @JsonCreator
    public Notice() {

    }

    public String getServerId() {
        return serverId;
    }

    public String getPrimaryContent() {
        return primaryContent;
    }

    public String getSecondaryContent() {
        return secondaryContent;
    }

    public String getDate() {
        return date;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof Notice))
            return false;
        String otherId = ((Notice) other).serverId;
        // The comparison is null-safe: a notice with no id equals any other notice with no id, and
        // no notice that has an id.
        return serverId == null ? otherId == null : serverId.equals(otherId);
    }

    @Override
    public int hashCode() {
        // Hashes the same field that equals compares, with 0 for a null id, so equal notices
        // always hash alike in a HashSet or HashMap.
        return serverId == null ? 0 : serverId.hashCode();
    }
}
