/*
 * Carries one name/value string pair as an Apache Axis SOAP bean, sent in arrays to
 * setEnvironment. A static TypeDesc declares both fields as unqualified soap-encoding string
 * elements. getSerializer and getDeserializer pass that same descriptor to Axis's BeanSerializer
 * and BeanDeserializer, so the descriptor decides the XML shape. equals and hashCode compare both
 * fields by value and are synchronized, and each uses an instance flag to stop re-entrant calls on
 * the same object.
 */
package nl.jalbelix.gMInION;

import org.apache.axis.description.ElementDesc;

public class StoreValues  implements java.io.Serializable {
    private String name;

    private String value;

    /**
     * Holds the object being compared while equals runs and is null otherwise; a re-entrant call
     * during that time answers by identity with it instead of recursing.
     */
    private java.lang.Object __equalsCalc = null;
    /**
     * True only while hashCode is computing, so a re-entrant call returns 0.
     */
    private boolean __hashCodeCalc = false;

    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(StoreValues.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://gMInION.jalbelix.nl", "StoreValues"));
        // Each ElementDesc maps a bean property to an XML element with an empty namespace, so the
        // field names must match the properties name and value.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("name");
        elemField.setXmlName(new javax.xml.namespace.QName("", "name"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.xmlsoap.org/soap/encoding/", "string"));
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
		elemField.setFieldName("value");
		elemField.setXmlName(new javax.xml.namespace.QName("", "value"));
		elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.xmlsoap.org/soap/encoding/", "string"));
		typeDesc.addFieldDesc(elemField);
    }

    public StoreValues() {
    }

    /**
     * Either field may be null; equals treats null as matching only another null.
     */
    public StoreValues(
           String name,
           String value) {
           this.name = name;
           this.value = value;
    }


    /**
     * Sets the name value for this StoreValues.
     * 
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

	public String getName() {
		return name;
	}



	/**
	  * Sets the value value for this StoreValues.
	  * 
	  * @param value
	  */
	public void setValue(String value) {
	   this.value = value;
	}

	public String getValue() {
	   return value;
	}

    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof StoreValues)) return false;
        StoreValues other = (StoreValues) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Each field matches when both are null or both are equal by String.equals; for example
        // ("PATH", null) equals ("PATH", null) but not ("PATH", "").
        _equals = true && 
            ((this.name==null && other.getName()==null) || 
             (this.name!=null &&
              this.name.equals(other.getName()))) &&
            ((this.value==null && other.getValue()==null) || 
             (this.value!=null &&
              this.value.equals(other.getValue())));
        __equalsCalc = null;
        return _equals;
    }

    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds each non-null field's hash: name "a" (hash 97) with a null value
        // gives 98, and swapping name and value gives the same sum.
        int _hashCode = 1;
        if (getName() != null) {
            _hashCode += getName().hashCode();
        }
        if (getValue() != null) {
            _hashCode += getValue().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    @SuppressWarnings("rawtypes")
	public static org.apache.axis.encoding.Serializer getSerializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // mechType is not used; the serializer comes from the requested Java and XML types plus
        // the shared typeDesc.
        return 
          new  org.apache.axis.encoding.ser.BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    @SuppressWarnings("rawtypes")
	public static org.apache.axis.encoding.Deserializer getDeserializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
