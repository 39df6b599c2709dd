/*
 * Immutable value object for a school notice, keyed by schoolId and id. It carries text, an
 * optional image, and start and end dates held as strings. equals compares all seven fields, and
 * hashCode folds them in the same order, so equal notices always hash alike.
 */
package com.norrimex.db.entities;

import kotlin.jvm.internal.Intrinsics;

public final class NoticeEntity {
    public final long schoolId;

    public final long id;

    public final String title;

    public final String description;

    public final String image;

    public final String startDate;

    public final String endDate;

    /**
     * title, description, startDate and endDate are checked non-null, and the error messages use
     * snake-case names. image may be null.
     */
    public NoticeEntity(long schoolId, long id, String title, String description, String image, String startDate, String endDate) {
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(description, "description");
        Intrinsics.checkParameterIsNotNull(startDate, "start_date");
        Intrinsics.checkParameterIsNotNull(endDate, "end_date");
        this.schoolId = schoolId;
        this.id = id;
        this.title = title;
        this.description = description;
        this.image = image;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof NoticeEntity) {
            NoticeEntity entity = (NoticeEntity) other;
            // schoolId and id must both match, so the same id under two different schools gives
            // unequal notices.
            if (this.schoolId == entity.schoolId && this.id == entity.id && Intrinsics.areEqual((Object) this.title, (Object) entity.title) && Intrinsics.areEqual((Object) this.description, (Object) entity.description) && Intrinsics.areEqual((Object) this.image, (Object) entity.image) && Intrinsics.areEqual((Object) this.startDate, (Object) entity.startDate) && Intrinsics.areEqual((Object) this.endDate, (Object) entity.endDate)) {
                return true;
            }
        }

        return false;
    }

    public int hashCode() {
        int hash = Long.hashCode(this.schoolId);
        int result = Long.hashCode(this.id);
        String value = this.title;
        int lastHash = 0;
        // Folds schoolId and then id as (hash(schoolId)*31 + hash(id))*31, leaving acc ready for
        // title.
        int acc = (hash * 31 + result) * 31;
        int fieldHash;
        if (value != null) {
            fieldHash = value.hashCode();
        } else {
            fieldHash = 0;
        }

        result = (acc + fieldHash) * 31;
        value = this.description;
        // hash is reused across fields, so it is cleared to 0 first. Without this, a null
        // description would add title-step leftovers instead of 0.
        hash = 0;
        if (value != null) {
            hash = value.hashCode();
        }

        acc = (result + hash) * 31;
        String text = this.image;
        // This reset also serves startDate below. image goes through fieldHash, so hash still
        // holds 0 when startDate is read, and a null startDate adds 0.
        hash = 0;
        if (text != null) {
            fieldHash = text.hashCode();
        } else {
            fieldHash = 0;
        }

        fieldHash = (acc + fieldHash) * 31;
        text = this.startDate;
        if (text != null) {
            hash = text.hashCode();
        }

        acc = (fieldHash + hash) * 31;
        text = this.endDate;
        if (text != null) {
            lastHash = text.hashCode();
        }

        // endDate is the last field, so its hash is added without a final *31.
        return acc + lastHash;
    }

    public String toString() {
        return "NoticeEntity(school_id=" + this.schoolId + ", id=" + this.id + ", title=" + this.title + ", description=" + this.description + ", image=" + this.image + ", start_date=" + this.startDate + ", end_date=" + this.endDate + ")";
    }
}
