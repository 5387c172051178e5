/*
 * Holds one message object from a JSON list as three strings, which Jackson writes straight into
 * the private fields and plain getters read back.
 */
package com.mobile.android.taxnotification.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A titled, dated message: a tip (show_tips.php) or a New To Tax entry (newque.php).
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE
)
@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageEntity {

    /**
     * Jackson binds by these keys, since getters are hidden from it, and it skips keys it does not
     * know. A key absent from the JSON leaves its field null.
     */
    @JsonProperty("message_title")
    private String title;
    @JsonProperty("message_date")
    private String date;
    @JsonProperty("message_content")
    private String content;

    /**
     * Jackson creates the object through this empty constructor, then sets the annotated fields.
     */
    @JsonCreator
    public MessageEntity() {

    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }
}
