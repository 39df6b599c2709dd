/*
 * Immutable value object for a testimonial, holding an id, schoolId, name, title, text, an
 * optional image and an integer rank. equals compares all seven fields. hashCode folds them in
 * declared order, so equal testimonials always hash alike.
 */
package com.norrimex.db.entities;

import kotlin.jvm.internal.Intrinsics;

public final class TestimonialEntity {
    public final long id;

    public final long schoolId;

    public final String name;

    public final String title;

    public final String description;

    public final String image;

    public final int rank;

    /**
     * name, title and description are checked non-null. image may be null, and rank accepts any
     * int, including negative values.
     */
    public TestimonialEntity(long id, long schoolId, String name, String title, String description, String image, int rank) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(description, "description");
        this.id = id;
        this.schoolId = schoolId;
        this.name = name;
        this.title = title;
        this.description = description;
        this.image = image;
        this.rank = rank;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof TestimonialEntity) {
            TestimonialEntity entity = (TestimonialEntity) other;
            // rank is part of equality, so the same testimonial re-ranked compares unequal.
            if (this.id == entity.id && this.schoolId == entity.schoolId && Intrinsics.areEqual((Object) this.name, (Object) entity.name) && Intrinsics.areEqual((Object) this.title, (Object) entity.title) && Intrinsics.areEqual((Object) this.description, (Object) entity.description) && Intrinsics.areEqual((Object) this.image, (Object) entity.image) && this.rank == entity.rank) {
                return true;
            }
        }

        return false;
    }

    public int hashCode() {
        int hash = Long.hashCode(this.id);
        int result = Long.hashCode(this.schoolId);
        String value = this.name;
        int emptyHash = 0;
        // Unlike NoticeEntity, this folds id before schoolId, which follows this class's field
        // order.
        int acc = (hash * 31 + result) * 31;
        int fieldHash;
        if (value != null) {
            fieldHash = value.hashCode();
        } else {
            fieldHash = 0;
        }

        result = (acc + fieldHash) * 31;
        value = this.title;
        // Clears hash, so a null description adds 0 and not the id's leftover hash.
        hash = 0;
        if (value != null) {
            fieldHash = value.hashCode();
        } else {
            fieldHash = 0;
        }

        fieldHash = (result + fieldHash) * 31;
        value = this.description;
        if (value != null) {
            hash = value.hashCode();
        }

        acc = (fieldHash + hash) * 31;
        String text = this.image;
        // emptyHash is 0, so this clears the description's hash before image is read. A null image
        // then adds 0.
        hash = emptyHash;
        if (text != null) {
            hash = text.hashCode();
        }

        result = this.rank;
        // rank is added raw and last. For example, rank -1 lowers the result by exactly one.
        return (acc + hash) * 31 + result;
    }

    public String toString() {
        return "TestimonialEntity(id=" + this.id + ", school_id=" + this.schoolId + ", name=" + this.name + ", title=" + this.title + ", description=" + this.description + ", image=" + this.image + ", rank=" + this.rank + ")";
    }
}
