/*
 * Carries a student profile with nested academic, transport and optional guardian records, written
 * into a Parcel by hand. writeToParcel writes the id and strings, then the nested models in place,
 * then a flag-guarded guardian, then the profile image. createFromParcel must read them in exactly
 * this order.
 */
package com.norrimex.api.models

import android.os.Parcel
import android.os.Parcelable

data class StudentModel(
	val id:Long,
	val fname:String,
	val mname:String,
	val lname:String,
	val full_name:String,
	val gender: String,
	val dob:String,
	val blood_group:String,
	val religion:String,
	val ethnicity:String,
	val pstreet: String,
	val tstreet:String,
	val academics: AcademicModel,
	val transport: TransportModel,
	val guardian: GuardianModel?,
	val profile_image:String,
) : Parcelable {
	companion object CREATOR : Parcelable.Creator<StudentModel> {
		override fun createFromParcel(parcel: Parcel): StudentModel {
			return StudentModel(
				parcel.readLong(),
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				AcademicModel.createFromParcel(parcel),
				TransportModel.CREATOR.createFromParcel(parcel),
				if(parcel.readInt() != 0) GuardianModel.createFromParcel(parcel) else null,
				parcel.readString()!!
			)
		}

		override fun newArray(size: Int): Array<StudentModel?> {
			return arrayOfNulls(size)
		}
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeLong(id)
		parcel.writeString(fname)
		parcel.writeString(mname)
		parcel.writeString(lname)
		parcel.writeString(full_name)
		parcel.writeString(gender)
		parcel.writeString(dob)
		parcel.writeString(blood_group)
		parcel.writeString(religion)
		parcel.writeString(ethnicity)
		parcel.writeString(pstreet)
		parcel.writeString(tstreet)
		academics.writeToParcel(parcel,0)
		transport.writeToParcel(parcel,0)
		// Writes 1 and then the guardian, or only 0; the reader checks this flag before calling
		// GuardianModel.createFromParcel.
		if(guardian != null){
			parcel.writeInt(1)
			guardian.writeToParcel(parcel,0)
		}else{
			parcel.writeInt(0)
		}
		parcel.writeString(profile_image)
	}

}
