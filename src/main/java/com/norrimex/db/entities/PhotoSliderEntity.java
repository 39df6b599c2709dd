/*
 * Immutable value object for one slide of a school's photo slider. It is keyed by schoolId and id
 * and carries title, optional description, image and a status flag. equals and hashCode both cover
 * all six fields in the same order.
 */
package com.norrimex.db.entities;

import kotlin.jvm.internal.Intrinsics;

public final class PhotoSliderEntity {
    public final long schoolId;

    public final long id;

    public final String title;

    public final String description;

    public final String image;

    public final boolean status;

    /**
     * title and image must be non-null, but description may be null.
     */
    public PhotoSliderEntity(long schoolId, long id, String title, String description, String image, boolean status) {
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(image, "image");
        this.schoolId = schoolId;
        this.id = id;
        this.title = title;
        this.description = description;
        this.image = image;
        this.status = status;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof PhotoSliderEntity) {
            PhotoSliderEntity entity = (PhotoSliderEntity) other;
            if (this.schoolId == entity.schoolId && this.id == entity.id && Intrinsics.areEqual((Object) this.title, (Object) entity.title) && Intrinsics.areEqual((Object) this.description, (Object) entity.description) && Intrinsics.areEqual((Object) this.image, (Object) entity.image) && this.status == entity.status) {
                return true;
            }
        }

        return false;
    }

    public int hashCode() {
        int hash = Long.hashCode(this.schoolId);
        int result = Long.hashCode(this.id);
        String value = this.title;
        int statusHash = 0;
        // Starts the fold with schoolId and then id, each step multiplied by 31.
        int acc = (hash * 31 + result) * 31;
        int fieldHash;
        if (value != null) {
            fieldHash = value.hashCode();
        } else {
            fieldHash = 0;
        }

        result = (acc + fieldHash) * 31;
        value = this.description;
        hash = 0;
        if (value != null) {
            hash = value.hashCode();
        }

        acc = (result + hash) * 31;
        String text = this.image;
        // statusHash is still 0 at this point, so this clears the description's hash out of hash.
        // A null image then adds 0.
        hash = statusHash;
        if (text != null) {
            hash = text.hashCode();
        }

        acc = (acc + hash) * 31;
        // status maps to 1 for true and 0 for false and is added last without a *31.
        result = this.status ? 1 : 0;
        statusHash = result;
        if (result != 0) {
            statusHash = 1;
        }

        return acc + statusHash;
    }

    public String toString() {
        return "PhotoSliderEntity(school_id=" + this.schoolId + ", id=" + this.id + ", title=" + this.title + ", description=" + this.description + ", image=" + this.image + ", status=" + this.status + ")";
    }
}
