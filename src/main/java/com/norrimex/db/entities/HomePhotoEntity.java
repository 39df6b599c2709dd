/*
 * Immutable value object for a home photo, with equals, hashCode and toString based on all six
 * fields.
 */
package com.norrimex.db.entities;

import kotlin.jvm.internal.Intrinsics;

public final class HomePhotoEntity {
    public final long id;

    public final String title;

    public final String description;

    public final String image;

    public final String url;

    public final boolean status;

    /**
     * Intrinsics throws if title or image is null, but description and url may be null.
     */
    public HomePhotoEntity(long id, String title, String description, String image, String url, boolean status) {
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(image, "image");
        this.id = id;
        this.title = title;
        this.description = description;
        this.image = image;
        this.url = url;
        this.status = status;
    }


    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof HomePhotoEntity) {
            HomePhotoEntity entity = (HomePhotoEntity) other;
            // Intrinsics.areEqual treats two nulls as equal, so photos that differ only in having
            // null descriptions still compare equal.
            if (this.id == entity.id && Intrinsics.areEqual((Object) this.title, (Object) entity.title) && Intrinsics.areEqual((Object) this.description, (Object) entity.description) && Intrinsics.areEqual((Object) this.image, (Object) entity.image) && Intrinsics.areEqual((Object) this.url, (Object) entity.url) && this.status == entity.status) {
                return true;
            }
        }

        return false;
    }

    public int hashCode() {
        // Folds the fields in declared order with a multiplier of 31, and a null string adds 0.
        // Long.hashCode XORs the id's high and low 32 bits, so id 5 gives 5 and the start is 155.
        // Int overflow wraps silently, which does no harm for hashing.
        int result = Long.hashCode(this.id) * 31;
        result = (result + (this.title != null ? this.title.hashCode() : 0)) * 31;
        result = (result + (this.description != null ? this.description.hashCode() : 0)) * 31;
        result = (result + (this.image != null ? this.image.hashCode() : 0)) * 31;
        result = (result + (this.url != null ? this.url.hashCode() : 0)) * 31;
        // status is added last without a further *31, as 1 for true or 0 for false.
        return result + (this.status ? 1 : 0);
    }

    public String toString() {
        return "HomePhotoEntity(id=" + this.id + ", title=" + this.title + ", description=" + this.description + ", image=" + this.image + ", url=" + this.url + ", status=" + this.status + ")";
    }
}
