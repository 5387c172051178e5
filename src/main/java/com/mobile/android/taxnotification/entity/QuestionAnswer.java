/*
 * Carries one question-and-answer record that Jackson builds from search results and that Android
 * can pass between components as a Parcel. Jackson uses the no-argument constructor and fills the
 * fields, while the four-argument constructor builds a record directly. The Parcel constructor,
 * reached through CREATOR, rebuilds a record that writeToParcel wrote.
 */
package com.mobile.android.taxnotification.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A question with its answer and its comma-separated keywords, as search.php sends it. Jackson
 * binds the fields directly, like Uploads.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE
)
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionAnswer implements Parcelable {

    /**
     * A JSON object without qa_id leaves id at 0, so all such records share the id 0.
     */
    @JsonProperty("qa_id")
    private int id;
    @JsonProperty("qa_question")
    private String question;
    @JsonProperty("qa_answer")
    private String answer;
    @JsonProperty("qa_keyword")
    private String keywords;

    @JsonCreator
    public QuestionAnswer() {

    }

    public QuestionAnswer(int id, String question, String answer, String keywords) {
        this.id = id;
        this.question = question;
        this.answer = answer;
        this.keywords = keywords;
    }

    /**
     * Reads the id, then question, answer and keywords; the order must match writeToParcel.
     */
    protected QuestionAnswer(Parcel in) {
        // Parcel reads are positional and carry no field names. A field added here must be read at
        // the same position it is written in writeToParcel, or every later value shifts.
        this.id = in.readInt();
        this.question = in.readString();
        this.answer = in.readString();
        this.keywords = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public String getKeywords() {
        return keywords;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(question);
        dest.writeString(answer);
        dest.writeString(keywords);
    }

    /**
     * Android looks up this public static field by name to rebuild the type from a Parcel. Jackson
     * does not bind it because it is static.
     */
    public static final Parcelable.Creator<QuestionAnswer> CREATOR =
            new Parcelable.Creator<QuestionAnswer>() {
                public QuestionAnswer createFromParcel(Parcel in) {
                    return new QuestionAnswer(in);
                }

                public QuestionAnswer[] newArray(int size) {
                    return new QuestionAnswer[size];
                }
            };
}
