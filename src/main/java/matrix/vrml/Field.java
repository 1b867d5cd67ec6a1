package matrix.vrml;

import java.io.DataOutputStream;
import java.io.IOException;

import vrml.external.field.EventIn;
import vrml.external.field.EventInMFColor;
import vrml.external.field.EventInMFFloat;
import vrml.external.field.EventInMFInt32;
import vrml.external.field.EventInMFRotation;
import vrml.external.field.EventInMFString;
import vrml.external.field.EventInMFVec2f;
import vrml.external.field.EventInMFVec3f;
import vrml.external.field.EventInSFBool;
import vrml.external.field.EventInSFColor;
import vrml.external.field.EventInSFFloat;
import vrml.external.field.EventInSFImage;
import vrml.external.field.EventInSFInt32;
import vrml.external.field.EventInSFRotation;
import vrml.external.field.EventInSFString;
import vrml.external.field.EventInSFTime;
import vrml.external.field.EventInSFVec2f;
import vrml.external.field.EventInSFVec3f;
import vrml.external.field.EventOut;
import vrml.external.field.EventOutMFColor;
import vrml.external.field.EventOutMFFloat;
import vrml.external.field.EventOutMFInt32;
import vrml.external.field.EventOutMFRotation;
import vrml.external.field.EventOutMFString;
import vrml.external.field.EventOutMFVec2f;
import vrml.external.field.EventOutMFVec3f;
import vrml.external.field.EventOutSFBool;
import vrml.external.field.EventOutSFColor;
import vrml.external.field.EventOutSFFloat;
import vrml.external.field.EventOutSFImage;
import vrml.external.field.EventOutSFInt32;
import vrml.external.field.EventOutSFRotation;
import vrml.external.field.EventOutSFString;
import vrml.external.field.EventOutSFTime;
import vrml.external.field.EventOutSFVec2f;
import vrml.external.field.EventOutSFVec3f;

/**
 * Abstract class that represents the class of all the VRML field types.
 * Provides read/write stream operations generic for all fields to write
 * themselves to an output stream.
 */
public abstract class Field {

    /******************************************************************************************
     MEMBERS
     ******************************************************************************************/

    /**
     * Constant representing no field type.
     * 
     * @see #getType()
     */
    public static final byte NOTHING = -1;

    /**
     * Constant representing a single boolean field.
     * 
     * @see #getType()
     * @see matrix.vrml.SFBool
     */
    public static final byte SFBOOL = 0;

    /**
     * Constant representing a single color field.
     * 
     * @see #getType()
     * @see matrix.vrml.SFColor
     */
    public static final byte SFCOLOR = 1;

    /**
     * Constant representing a single float field.
     * 
     * @see #getType()
     * @see matrix.vrml.SFFloat
     */
    public static final byte SFFLOAT = 2;

    /**
     * Constant representing a single image field.
     * 
     * @see #getType()
     * @see matrix.vrml.SFImage
     */
    public static final byte SFIMAGE = 3;

    /**
     * Constant representing a single int32 field.
     * 
     * @see #getType()
     * @see matrix.vrml.SFInt32
     */
    public static final byte SFINT32 = 4;

    /**
     * Constant representing a single node field.
     * 
     * @see #getType()
     */
    public static final byte SFNODE = 5;

    /**
     * Constant representing a single rotation field.
     * 
     * @see #getType()
     * @see matrix.vrml.SFRotation
     */
    public static final byte SFROTATION = 6;

    /**
     * Constant representing a single string field.
     * 
     * @see #getType()
     * @see matrix.vrml.SFString
     */
    public static final byte SFSTRING = 7;

    /**
     * Constant representing a single time field.
     * 
     * @see #getType()
     * @see matrix.vrml.SFTime
     */
    public static final byte SFTIME = 8;

    /**
     * Constant representing a single vector 2-dimensional field.
     * 
     * @see #getType()
     * @see matrix.vrml.SFVec2f
     */
    public static final byte SFVEC2F = 9;

    /**
     * Constant representing a single vector 3-dimensional field.
     * 
     * @see #getType()
     * @see matrix.vrml.SFVec3f
     */
    public static final byte SFVEC3F = 10;

    /**
     * Constant representing a multiple-value color field.
     * 
     * @see #getType()
     * @see matrix.vrml.MFColor
     */
    public static final byte MFCOLOR = 11;

    /**
     * Constant representing a multiple-value float field.
     * 
     * @see #getType()
     * @see matrix.vrml.MFFloat
     */
    public static final byte MFFLOAT = 12;

    /**
     * Constant representing a multiple-value integer 32-bit field.
     * 
     * @see #getType()
     * @see matrix.vrml.MFInt32
     */
    public static final byte MFINT32 = 13;

    /**
     * Constant representing a multiple-value node field.
     * 
     * @see #getType()
     */
    public static final byte MFNODE = 14;

    /**
     * Constant representing a multiple-value rotation field.
     * 
     * @see #getType()
     * @see matrix.vrml.MFRotation
     */
    public static final byte MFROTATION = 15;

    /**
     * Constant representing a multiple-value string field.
     * 
     * @see #getType()
     * @see matrix.vrml.MFString
     */
    public static final byte MFSTRING = 16;

    /**
     * Constant representing a multiple-value vector 2-dimensional field.
     * 
     * @see #getType()
     * @see matrix.vrml.MFVec2f
     */
    public static final byte MFVEC2F = 17;

    /**
     * Constant representing a multiple-value vector 3-dimensional field.
     * 
     * @see #getType()
     * @see matrix.vrml.MFVec3f
     */
    public static final byte MFVEC3F = 18;

    /**
     * Constant representing a multiple-value FieldArray.
     * 
     * @see #getType()
     * @see matrix.vrml.FieldArray
     */
    public static final byte FIELDARRAY = 19;


    /**
     * Returns a byte denoting the field type.
     * If not overriden, returns <code>NOTHING</code>
     * 
     * @return <code>NOTHING</code>
     * @see #NOTHING
     * @see #SFBOOL
     * @see #SFCOLOR
     * @see #SFFLOAT
     * @see #SFIMAGE
     * @see #SFINT32
     * @see #SFNODE
     * @see #SFROTATION
     * @see #SFSTRING
     * @see #SFTIME
     * @see #SFVEC2F
     * @see #SFVEC3F
     * @see #MFCOLOR
     * @see #MFFLOAT
     * @see #MFINT32
     * @see #MFNODE
     * @see #MFROTATION
     * @see #MFSTRING
     * @see #MFVEC2F
     * @see #MFVEC3F
     */
    public byte getType() {
        // Subclasses override this with their own constant. One that does not returns NOTHING,
        // which matches no case in setEventIn.
        return NOTHING;
    }


    /**
     * Writes the field to a data output stream in reproducible format.
     * Note that the generic Java <code>Serializable</code> and/or <code>Externalizable</code>
     * should not be used. Instead the operations
     * <code>FieldOutputStream.writeField()</code> and <code>FieldInputStream.readField()</code>
     * should be the only byte-sensitive operations performed on fields.
     * 
     * @param fos Data output stream
     * @throws IOException If anything went wrong
     * 
     * @see FieldInputStream
     * @see FieldOutputStream
     */
    public abstract void write(DataOutputStream fos) throws IOException;


    /**
     * Sets a field to a given value, after first having asserted correct types of both fields.
     * 
     * @param f The field to set this one to
     * @throws matrix.vrml.InvalidFieldException If the given field is of the wrong type
     */
    public abstract void set(Field f) throws InvalidFieldException;


    /**
     * Passes the value of a field to an external event-in, after checking that both types match.
     * The switch is on the external API's type codes, which differ from the constants of this class.
     */
    public static void setEventIn(EventIn e, Field field) throws InvalidFieldException, IllegalArgumentException {
        // The cases use the external API's codes, not this class's. For example, SFRotation is
        // code 12 here but the constant SFROTATION is 6. makeField uses the same mapping, so the
        // two switches must be changed together.
        switch (e.getType()) {
            case 1:  // SFBool
                // Comparing types before casting the field turns a mismatch into an
                // InvalidFieldException instead of a ClassCastException. The cast of e relies on
                // e.getType() agreeing with e's class.
                if (field.getType() != SFBOOL) {
                    // The message shows the external code first and this class's constant second,
                    // from two different numberings. An SFBool event-in given an SFFloat field
                    // reports "1-2".
                    throw new InvalidFieldException("Field types not matching : " + e.getType() + "-" +
                            field.getType());
                } else {
                    ((EventInSFBool) e).setValue(((SFBool) field).value);
                }
                // Each case must end with break. Without it, a successful set would fall into the
                // next case's type check and throw.
                break;
            case 2: // SFImage
                if (field.getType() != SFIMAGE) {
                    throw new InvalidFieldException("Field types not matching : " + e.getType() + "-" +
                            field.getType());
                } else {
                    // The image is passed as four separate values, in the order width, height,
                    // components, pixels.
                    SFImage sfimage = (SFImage) field;
                    ((EventInSFImage) e).setValue(sfimage.width, sfimage.height, sfimage.components, sfimage.pixels);
                }
                break;
            case 3: // SFTime
                if (field.getType() != SFTIME) {
                    throw new InvalidFieldException("Field types not matching : " + e.getType() + "-" +
                            field.getType());
                } else {
                    ((EventInSFTime) e).setValue(((SFTime) field).time);
                }
                break;
            case 4: // SFColor
                if (field.getType() != SFCOLOR) {
                    throw new InvalidFieldException("Field types not matching : " + e.getType() + "-" +
                            field.getType());
                } else {
                    ((EventInSFColor) e).setValue(((SFColor) field).getValue());
                }
                break;
            case 5: // MFColor
                if (field.getType() != MFCOLOR) {
                    throw new InvalidFieldException("Field types not matching : " + e.getType() + "-" +
                            field.getType());
                } else {
                    ((EventInMFColor) e).setValue(((MFColor) field).getValue());
                }
                break;
            case 6: // SFFloat
                if (field.getType() != SFFLOAT) {
                    throw new InvalidFieldException("Field types not matching : " + e.getType() + "-" +
                            field.getType());
                } else {
                    ((EventInSFFloat) e).setValue(((SFFloat) field).value);
                }
                break;
            case 7: // MFFloat
                if (field.getType() != MFFLOAT) {
                    throw new InvalidFieldException("Field types not matching : " + e.getType() + "-" +
                            field.getType());
                } else {
                    ((EventInMFFloat) e).setValue(((MFFloat) field).values);
                }
                break;
            case 8: // SFInt32
                if (field.getType() != SFINT32) {
                    throw new InvalidFieldException("Field types not matching : " + e.getType() + "-" +
                            field.getType());
                } else {
                    ((EventInSFInt32) e).setValue(((SFInt32) field).value);
                }
                break;
            case 9: // MFInt32
                if (field.getType() != MFINT32) {
                    throw new InvalidFieldException("Field types not matching : " + e.getType() + "-" +
                            field.getType());
                } else {
                    ((EventInMFInt32) e).setValue(((MFInt32) field).values);
                }
                break;
            // Codes 10 and 11 have no case, so the numbering jumps from 9 to 12 and those codes
            // reach the default.
            case 12: // SFRotation
                if (field.getType() != SFROTATION) {
                    throw new InvalidFieldException("Field types not matching : " + e.getType() + "-" +
                            field.getType());
                } else {
                    ((EventInSFRotation) e).setValue(((SFRotation) field).getValue());
                }
                break;
            case 13: // MFRotation
                if (field.getType() != MFROTATION) {
                    throw new InvalidFieldException("Field types not matching : " + e.getType() + "-" +
                            field.getType());
                } else {
                    ((EventInMFRotation) e).setValue(((MFRotation) field).getValue());
                }
                break;
            case 14: // SFString
                if (field.getType() != SFSTRING) {
                    throw new InvalidFieldException("Field types not matching : " + e.getType() + "-" +
                            field.getType());
                } else {
                    ((EventInSFString) e).setValue(((SFString) field).s);
                }
                break;
            case 15: // MFString
                if (field.getType() != MFSTRING) {
                    throw new InvalidFieldException("Field types not matching : " + e.getType() + "-" +
                            field.getType());
                } else {
                    ((EventInMFString) e).setValue(((MFString) field).strings);
                }
                break;
            case 16: // SFVec2f
                if (field.getType() != SFVEC2F) {
                    throw new InvalidFieldException("Field types not matching : " + e.getType() + "-" +
                            field.getType());
                } else {
                    ((EventInSFVec2f) e).setValue(((SFVec2f) field).getValue());
                }
                break;
            case 17: // MFVec2f
                if (field.getType() != MFVEC2F) {
                    throw new InvalidFieldException("Field types not matching : " + e.getType() + "-" +
                            field.getType());
                } else {
                    ((EventInMFVec2f) e).setValue(((MFVec2f) field).getValue());
                }
                break;
            case 18: // SFVec3f
                if (field.getType() != SFVEC3F) {
                    throw new InvalidFieldException("Field types not matching : " + e.getType() + "-" +
                            field.getType());
                } else {
                    ((EventInSFVec3f) e).setValue(((SFVec3f) field).getValue());
                }
                break;
            case 19: // MFVec3f
                if (field.getType() != MFVEC3F) {
                    throw new InvalidFieldException("Field types not matching : " + e.getType() + "-" +
                            field.getType());
                } else {
                    ((EventInMFVec3f) e).setValue(((MFVec3f) field).getValue());
                }
                break;
            // Any code not listed above is rejected here, including 10, 11 and anything outside 1
            // to 19. A field is then never passed on.
            default:
                throw new InvalidFieldException("Not supported Field Type");
        }
    }


    /**
     * Creates a field holding the current value of an external event-out.
     */
    public static Field makeField(EventOut eo) throws InvalidFieldException {
        // There is no type check here, because each cast follows from eo.getType(). An event-out
        // whose code disagrees with its class fails with a ClassCastException. Unlisted codes
        // throw InvalidFieldException as in setEventIn.
        switch (eo.getType()) {
            case 1:
                return new SFBool(((EventOutSFBool) eo).getValue());
            case 2:
                // The image is rebuilt from four getters, in the same order that setEventIn passes
                // them.
                EventOutSFImage i = (EventOutSFImage) eo;
                return new SFImage(i.getWidth(), i.getHeight(), i.getNumComponents(), i.getPixels());
            case 3:
                return new SFTime(((EventOutSFTime) eo).getValue());
            case 4:
                return new SFColor(((EventOutSFColor) eo).getValue());
            case 5:
                return new MFColor(((EventOutMFColor) eo).getValue());
            case 6:
                return new SFFloat(((EventOutSFFloat) eo).getValue());
            case 7:
                // The MFFloat constructor copies the array, so the new field does not share
                // storage with the value returned by the event-out.
                return new MFFloat(((EventOutMFFloat) eo).getValue());
            case 8:
                return new SFInt32(((EventOutSFInt32) eo).getValue());
            case 9:
                return new MFInt32(((EventOutMFInt32) eo).getValue());
            case 12:
                return new SFRotation(((EventOutSFRotation) eo).getValue());
            case 13:
                return new MFRotation(((EventOutMFRotation) eo).getValue());
            case 14:
                return new SFString(((EventOutSFString) eo).getValue());
            case 15:
                // The MFString constructor copies the array of references, so later changes to the
                // returned array do not reach this field.
                return new MFString(((EventOutMFString) eo).getValue());
            case 16:
                return new SFVec2f(((EventOutSFVec2f) eo).getValue());
            case 17:
                return new MFVec2f(((EventOutMFVec2f) eo).getValue());
            case 18:
                return new SFVec3f(((EventOutSFVec3f) eo).getValue());
            case 19:
                return new MFVec3f(((EventOutMFVec3f) eo).getValue());
            default:
                throw new InvalidFieldException("Not supported Field Type");
        }
    }
}
