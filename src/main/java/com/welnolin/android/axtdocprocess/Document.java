package com.welnolin.android.axtdocprocess;

import com.welnolin.android.reiki.utils.Image;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Class input containing extracted fields for a given object
 */
@SuppressWarnings("unused")
public class Document {

    /**
     * Ontology prefix
     */
    public static final String ONTOLOGY_PREFIX = "http://www.welnolin.com/ontologies/2015/MachineReadableDocument/1.0.0#" ;

    /**
     * Storage for the face image extracted from the document's image
     */
    private Image faceImage;

    /**
     * Analysed MRZ internal fields (code document, check digit...)
     */
    private List<MRZChecksumResult> mrzChecksumResult;

    /**
     * Storage for the document type
     */
    private String documentType;

    /**
     * Internal HashTable to store the various fields
     */
    private Hashtable<String, String> fields;

    /**
     * Starts with no fields and the placeholder type "UNKNOWN_DOC", so getDocumentType never
     * returns null unless setDocumentType is given null.
     */
    public Document() {
        fields  = new Hashtable<>();
        this.documentType = "UNKNOWN_DOC";
    }

    /**
     * Add a field to the current internal hash table
     * @param fieldName Name of the field to add
     * @param fieldValue Value of the field added
     */
    public void addField(String fieldName, String fieldValue) {
        // Hashtable rejects null keys and values, so a null name or value throws
        // NullPointerException; a repeated name replaces the earlier value.
        fields.put(fieldName, fieldValue);
    }

    /**
     * Set the document type internally
     * @param documentType Document type to store
     */
    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    /**
     * Set the face image extracted from the document's image
     * @param image Face image to store
     */
    public void setFaceImage(Image image) {
        faceImage = image;
    }

    /**
     * Retrieve the current saved face image
     * @return Face image extracted
     */
    public Image getFaceImage(){
        return faceImage;
    }

    /**
     * Return the internally stored document type
     * @return Stored document type string
     */
    public String getDocumentType(){
        return documentType;
    }

    /**
     * Set the results from the MRZ Code analyze
     * @param mrzChecksumResult Results of the analyze
     */
    public void setMrzChecksumResult(List<MRZChecksumResult> mrzChecksumResult) {
        // Stores the caller's list itself, so later changes to that list show through
        // getMrzChecksumResult.
        this.mrzChecksumResult = mrzChecksumResult;
    }

    /**
     * Return the results of the MRZ Code analyze
     * @return Results of the MRZ Code analyze
     */
    public List<MRZChecksumResult> getMrzChecksumResult() {
        return mrzChecksumResult;
    }

    /**
     * Return the value of the fieldName in the extracted document.
     * @param fieldName Name of the field to retrieve (example : "LastNames", "FirstNames"...)
     * @return Value of the field if it exists, otherwise null
     */
    public String getField(String fieldName) {
        // The lookup key is ONTOLOGY_PREFIX followed by the short name, so fields must be stored
        // under the full IRI; a short name such as "LastNames" becomes the same key as
        // IcaoField.LAST_NAMES.
        return fields.get(ONTOLOGY_PREFIX + fieldName);
    }

    /**
     * Return the value of the fieldName in the extracted document.
     * @param field document field (example : IcaoField.DOCUMENT_NUMBER)
     * @return Value of the field if it exists, otherwise null
     */
    public String getField(IcaoField field) {
        // Reads the IRI field directly, which gives the same key as getIRI(); a null field throws
        // NullPointerException.
        return fields.get(field.IRI);
    }

    /**
     * Dump the current hashtable contents to String
     * @return String incorporating the hashtable contents
     */
    @Override
    public String toString(){
        // Entry order follows the Hashtable's iteration order, not insertion order, and an empty
        // document gives an empty string.
        String dumpString = "";
        for (Map.Entry<String,String> entry : fields.entrySet()) {
            dumpString += entry.getKey() + "=" + entry.getValue() + "\n";
        }
        return dumpString;
    }

    /**
     * Each constant's IRI is ONTOLOGY_PREFIX plus a short name, so getField(IcaoField) and
     * getField(String) reach the same entries. MAKE_NAME and MODEL_NAME map to "Make" and "Model",
     * not to their constant names.
     */
    public enum IcaoField {
        BIRTH_DATE("http://www.welnolin.com/ontologies/2015/MachineReadableDocument/1.0.0#BirthDate"),
        CODELINE("http://www.welnolin.com/ontologies/2015/MachineReadableDocument/1.0.0#CodeLine"),
        COUNTRY("http://www.welnolin.com/ontologies/2015/MachineReadableDocument/1.0.0#Country"),
        DOCUMENT_NUMBER("http://www.welnolin.com/ontologies/2015/MachineReadableDocument/1.0.0#DocumentNumber"),
        EMIT_COUNTRY("http://www.welnolin.com/ontologies/2015/MachineReadableDocument/1.0.0#EmitCountry"),
        EMIT_DATE("http://www.welnolin.com/ontologies/2015/MachineReadableDocument/1.0.0#EmitDate"),
        EXPIRATION_DATE("http://www.welnolin.com/ontologies/2015/MachineReadableDocument/1.0.0#ExpirationDate"),
        FIRST_NAMES("http://www.welnolin.com/ontologies/2015/MachineReadableDocument/1.0.0#FirstNames"),
        FIRST_REGISTRATION_DATE("http://www.welnolin.com/ontologies/2015/MachineReadableDocument/1.0.0#FirstRegistrationDate"),
        GENDER("http://www.welnolin.com/ontologies/2015/MachineReadableDocument/1.0.0#Gender"),
        LAST_NAMES("http://www.welnolin.com/ontologies/2015/MachineReadableDocument/1.0.0#LastNames"),
        MAKE_NAME("http://www.welnolin.com/ontologies/2015/MachineReadableDocument/1.0.0#Make"),
        MODEL_NAME("http://www.welnolin.com/ontologies/2015/MachineReadableDocument/1.0.0#Model"),
        NATIONALITY("http://www.welnolin.com/ontologies/2015/MachineReadableDocument/1.0.0#Nationality"),
        PERSONAL_NUMBER("http://www.welnolin.com/ontologies/2015/MachineReadableDocument/1.0.0#PersonalNumber"),
        REGISTRATION_NUMBER("http://www.welnolin.com/ontologies/2015/MachineReadableDocument/1.0.0#RegistrationNumber"),
        VEHICLE_NUMBER("http://www.welnolin.com/ontologies/2015/MachineReadableDocument/1.0.0#VehicleNumber");

        private final String IRI;

        IcaoField(String iri) {
            this.IRI = iri;
        }

        public String getIRI() {
            return IRI;
        }
    }
}
