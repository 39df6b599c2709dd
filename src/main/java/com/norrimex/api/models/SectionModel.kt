/*
 * Carries a section with optional ids and an optional subject list, and makes it Parcelable by
 * hand. writeToParcel and createFromParcel must handle the fields in the same order. Each nullable
 * Long and the subject list are preceded by an Int flag: 1 means present, 0 means absent.
 */
package com.norrimex.api.models

import android.os.Parcel
import android.os.Parcelable

data class SectionModel(
	val id: Long,
	val name:String?,
	val code:String? = null,
	val batch_grade_id:Long?=null,
	val teacher_id:Long?=null,
	val grade_id:Long?=null,
	val subjects: ArrayList<SubjectModel>?=null
): Parcelable {
	companion object CREATOR : Parcelable.Creator<SectionModel> {
		override fun createFromParcel(parcel: Parcel): SectionModel {
			return SectionModel(
				parcel.readLong(),
				parcel.readString(),
				parcel.readString(),
				if(parcel.readInt() != 0)  parcel.readLong() else null,
				if(parcel.readInt() != 0) parcel.readLong() else null,
				if(parcel.readInt() != 0) parcel.readLong() else null,
				if (parcel.readInt() != 0) {
					// The size follows the flag, then that many SubjectModel records, matching the
					// loop in writeToParcel.
					val size = parcel.readInt()
					val list:ArrayList<SubjectModel> = ArrayList(size);
					repeat(size) {
						val tmp = SubjectModel.createFromParcel(parcel)
						list.add(tmp)
					}
					list;
				}else null

			)
		}

		override fun newArray(size: Int): Array<SectionModel?> {
			return arrayOfNulls(size)
		}
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeLong(id)
		dest.writeString(name)
		dest.writeString(code)
		if(batch_grade_id != null){
			dest.writeInt(1)
			dest.writeLong(batch_grade_id)
		}else{
			dest.writeInt(0)
		}

		if(teacher_id != null){
			dest.writeInt(1)
			dest.writeLong(teacher_id)
		}else{
			dest.writeInt(0)

		}

		if(grade_id != null){
			dest.writeInt(1)
			dest.writeLong(grade_id)
		}else{
			dest.writeInt(0)

		}

		if(subjects != null){
			dest.writeInt(1)
			dest.writeInt(subjects.size)
			subjects.forEach {
				it.writeToParcel(dest,0)
			}
		}else{
			dest.writeInt(0)
		}


	}
}
