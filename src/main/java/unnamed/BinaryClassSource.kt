package unnamed

// Only the binary class is kept; the remaining constructor arguments are ignored.
class BinaryClassSource(
    val binaryClass: Connection,
    versionProvider: ValueProvider<SemanticVersion>?,
    strict: Boolean,
    skipInvalid: Boolean
) : BinaryClassConnector {

    /**
     * Built from the binary class's qualified name.
     */
    override
    val label: String
        get() = "Class '${binaryClass.connectionInfo.qualifiedName.asString()}'"

    override
    /**
     * No source file is ever reported.
     */
    val sourceFile: SourceFile
        get() = SourceFile.NO_SOURCE_FILE


    /**
     * Shows the simple class name followed by binaryClass's own string form.
     */
    override fun toString(): String {
        val name = BinaryClassSource::class.java.simpleName
        return "$name: $binaryClass"
    }
}
