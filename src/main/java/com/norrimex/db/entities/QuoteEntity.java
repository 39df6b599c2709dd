/*
 * Immutable author and text pair for a quote, with equals, hashCode and toString over both fields.
 */
package com.norrimex.db.entities;

import kotlin.jvm.internal.Intrinsics;

public final class QuoteEntity {
    public final String author;

    public final String description;

    /**
     * Intrinsics throws if either argument is null.
     */
    public QuoteEntity(String author, String description) {
        Intrinsics.checkParameterIsNotNull(author, "author");
        Intrinsics.checkParameterIsNotNull(description, "description");
        this.author = author;
        this.description = description;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof QuoteEntity) {
            QuoteEntity entity = (QuoteEntity) other;
            if (Intrinsics.areEqual((Object) this.author, (Object) entity.author) && Intrinsics.areEqual((Object) this.description, (Object) entity.description)) {
                return true;
            }
        }

        return false;
    }

    public int hashCode() {
        String value = this.author;
        int descriptionHash = 0;
        int authorHash;
        if (value != null) {
            authorHash = value.hashCode();
        } else {
            authorHash = 0;
        }

        // Example: author "a" hashes to 97 and description "b" to 98, which gives 97*31 + 98 =
        // 3105.
        int acc = authorHash * 31;
        value = this.description;
        if (value != null) {
            descriptionHash = value.hashCode();
        }

        return acc + descriptionHash;
    }

    public String toString() {
        return "QuoteEntity(author=" + this.author + ", description=" + this.description + ")";
    }
}
