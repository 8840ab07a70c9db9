package unnamed

/**
 * Regulations a consent setting can follow. The comment on each constant describes its law.
 */
enum class ConsentRegulation {
    /**
     *  The General Data Protection Regulation (GDPR) is a regulation in EU law on data protection and privacy in the European
     *  Union (EU) and the European Economic Area (EEA). It is a legal framework that requires businesses to protect the personal
     *  data and privacy of EU citizens for transactions that occur within EU member states.
     */
    GDPR,

    /**
     * The California Consumer Privacy Act (CCPA) gives California consumers more control over the personal information companies
     * collect on them. Covered businesses must also comply with requests to collect, delete, and opt out that consumers submit
     * under the new law.
     */
    CCPA
}
