/*
 * Holds one survey answer entry as public mutable fields with no behavior; sortOrder is boxed, so
 * it may be null, unlike the boolean flags.
 */
package com.draterio.mworkorder.survey;

import java.util.Date;

public final class SurveyAnswerRecord {
    public String note;
    public boolean completed;
    public String type;
    public boolean visible;
    public Integer sortOrder;
    public String label;
    public String hint;
    public boolean required;
    public String title;
    public String description;
    public Date createdAt;
}
