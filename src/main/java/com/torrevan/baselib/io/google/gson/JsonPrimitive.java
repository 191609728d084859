/*
 * Wraps one JSON scalar and reads it back as any Java type. Every constructor goes through
 * setValue, which stores a Character as a one-letter String and rejects other non-primitive,
 * non-String types, so value then holds a Number, String or Boolean. The getAs methods use a
 * Number directly when the value is one, and otherwise parse the string form. getAsNumber wraps a
 * String in a lazily parsed number. equals compares integral numbers by long value and other
 * numbers by double value. Because value is public, equals and hashCode also handle a null value.
 */
package com.torrevan.baselib.io.google.gson;

import com.google.gson.JsonElement;

import java.math.BigDecimal;
import java.math.BigInteger;

public final class JsonPrimitive extends JsonElement {
    /**
     * A runtime object's class is never a primitive TYPE, so only the wrapper entries can match in
     * isPrimitiveOrString.
     */
    public static final Class<?>[] PRIMITIVE_TYPES = { Integer.TYPE, Long.TYPE, Short.TYPE, Float.TYPE, Double.TYPE,
                                             Byte.TYPE, Boolean.TYPE, Character.TYPE, Integer.class,
                                             Long.class, Short.class, Float.class, Double.class,
                                             Byte.class, Boolean.class, Character.class };
    /**
     * After setValue this holds a Number, String or Boolean. It is public, so it can also be
     * assigned without those checks.
     */
    public Object value;

    public JsonPrimitive(Number number) {
        setValue(number);
    }

    public JsonPrimitive(String string) {
        setValue(string);
    }

    public JsonPrimitive(Boolean bool) {
        setValue(bool);
    }

    /**
     * The character is stored as a String, so isString is true and getAsCharacter returns it.
     */
    public JsonPrimitive(Character character) {
        setValue(character);
    }

    /**
     * A value that is not a Number, String, Character or a class in PRIMITIVE_TYPES makes checkArgument
     * receive false. A null argument throws NullPointerException in isPrimitiveOrString.
     */
    public JsonPrimitive(Object primitive) {
        setValue(primitive);
    }

    @Override
    public JsonPrimitive deepCopy() {
        // Returns this same instance, so a later change to value through the result also shows in
        // the source.
        return this;
    }

    public boolean isBoolean() {
        return this.value instanceof Boolean;
    }

    public boolean isNumber() {
        return this.value instanceof Number;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = true;
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        JsonPrimitive other = (JsonPrimitive) obj;
        if (this.value == null) {
            if (other.value != null) {
                return false;
            }
            return true;
        } else if (isIntegral(this) && isIntegral(other)) {
            if (getAsNumber().longValue() != other.getAsNumber().longValue()) {
                isEqual = false;
            }
            return isEqual;
        } else if ((this.value instanceof Number) && (other.value instanceof Number)) {
            double doubleValue = getAsNumber().doubleValue();
            double otherDoubleValue = other.getAsNumber().doubleValue();
            if (doubleValue == otherDoubleValue || (Double.isNaN(doubleValue) && Double.isNaN(otherDoubleValue))) {
                return true;
            }
            return false;
        } else {
            // Strings and Booleans use their own equals, so String "1" does not equal Integer 1.
            return this.value.equals(other.value);
        }
    }

    public boolean isString() {
        return this.value instanceof String;
    }

    @Override
    public BigDecimal getAsBigDecimal() {
        Object obj = this.value;
        // Any other value is parsed from its toString, so Boolean true throws
        // NumberFormatException, while Double 0.1 yields BigDecimal 0.1 rather than its binary
        // expansion.
        return obj instanceof BigDecimal ? (BigDecimal) obj : new BigDecimal(this.value.toString());
    }

    @Override
    public BigInteger getAsBigInteger() {
        Object obj = this.value;
        // Parsing toString fails on fractional text: Double 1.5 gives "1.5", which throws
        // NumberFormatException.
        return obj instanceof BigInteger ? (BigInteger) obj : new BigInteger(this.value.toString());
    }

    @Override
    public boolean getAsBoolean() {
        // A non-Boolean is parsed from its string form, so only the text "true", in any case,
        // gives true. Number 1 gives false.
        return isBoolean() ? getAsBooleanWrapper().booleanValue() : Boolean.parseBoolean(getAsString());
    }

    public Boolean getAsBooleanWrapper() {
        // Casts without a check, so a Number or String value throws ClassCastException.
        return (Boolean) this.value;
    }

    @Override
    public byte getAsByte() {
        if (isNumber()) {
            return getAsNumber().byteValue();
        }
        return Byte.parseByte(getAsString());
    }

    @Override
    public char getAsCharacter() {
        // Takes the first char of the string form, so Integer 42 gives '4' and an empty string
        // throws StringIndexOutOfBoundsException.
        return getAsString().charAt(0);
    }

    @Override
    public double getAsDouble() {
        if (isNumber()) {
            return getAsNumber().doubleValue();
        }
        return Double.parseDouble(getAsString());
    }

    @Override
    public float getAsFloat() {
        if (isNumber()) {
            return getAsNumber().floatValue();
        }
        return Float.parseFloat(getAsString());
    }

    @Override
    public int getAsInt() {
        if (isNumber()) {
            // A Number narrows by intValue, so Long 4294967297 gives 1. A String must be a plain
            // integer, so "1.5" throws NumberFormatException.
            return getAsNumber().intValue();
        }
        return Integer.parseInt(getAsString());
    }

    @Override
    public long getAsLong() {
        if (isNumber()) {
            return getAsNumber().longValue();
        }
        return Long.parseLong(getAsString());
    }

    @Override
    public Number getAsNumber() {
        Object obj = this.value;
        // A String becomes a LazilyParsedNumber that parses its text only when asked. Any other
        // value is cast, so a Boolean throws ClassCastException.
        return obj instanceof String ? new com.google.gson.internal.LazilyParsedNumber((String) obj) : (Number) obj;
    }

    @Override
    public short getAsShort() {
        if (isNumber()) {
            return getAsNumber().shortValue();
        }
        return Short.parseShort(getAsString());
    }

    @Override
    public String getAsString() {
        // The checks run in order: numbers go through getAsNumber, booleans through
        // Boolean.toString, and only after both is value cast to String.
        if (isNumber()) {
            return getAsNumber().toString();
        }
        if (isBoolean()) {
            return getAsBooleanWrapper().toString();
        }
        return (String) this.value;
    }

    @Override
    public int hashCode() {
        if (this.value == null) {
            // Fixed hash for a null value, which only a direct write to the public field can
            // produce.
            return 31;
        }
        long bits = 0;
        if (isIntegral(this)) {
            // Integral numbers hash their long value, the same value equals compares.
            bits = getAsNumber().longValue();
        } else {
            Object obj = this.value;
            if (!(obj instanceof Number)) {
                return obj.hashCode();
            }
            // Other numbers hash the bit pattern of their double value.
            bits = Double.doubleToLongBits(getAsNumber().doubleValue());
        }
        // Folds 64 bits to 32. For example, bits = 0x100000001 gives 1 ^ 1 = 0.
        return (int) ((bits >>> 32) ^ bits);
    }

    public void setValue(Object primitive) {
        if (primitive instanceof Character) {
            // A Character is stored as its one-letter String and skips the type check.
            this.value = String.valueOf(((Character) primitive).charValue());
            return;
        }
        boolean isAccepted = true;
        // Any Number subclass is accepted, including BigDecimal and BigInteger, which are not in
        // PRIMITIVE_TYPES.
        if (!(primitive instanceof Number)) {
            if (!isPrimitiveOrString(primitive)) {
                isAccepted = false;
            }
        }
        // checkArgument throws IllegalArgumentException on false, and value is left unchanged
        // because the assignment comes after it.
        com.google.gson.internal.$Gson$Preconditions.checkArgument(isAccepted);
        this.value = primitive;
    }

    public static boolean isIntegral(JsonPrimitive jsonPrimitive) {
        if (!(jsonPrimitive.value instanceof Number)) {
            return false;
        }
        Number number = (Number) jsonPrimitive.value;
        // Float, Double, BigDecimal and any other Number subclass count as non-integral.
        if ((number instanceof BigInteger) || (number instanceof Long) || (number instanceof Integer) || (number instanceof Short) || (number instanceof Byte)) {
            return true;
        }
        return false;
    }

    public static boolean isPrimitiveOrString(Object target) {
        if (target instanceof String) {
            return true;
        }
        Class<?> classOfPrimitive = target.getClass();
        for (Class<?> standardPrimitive : PRIMITIVE_TYPES) {
            if (standardPrimitive.isAssignableFrom(classOfPrimitive)) {
                return true;
            }
        }
        return false;
    }
}
