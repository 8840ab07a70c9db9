/*
 * Decides whether two properties with the same name may override each other by checking whether
 * each one is a Java field. It gives no verdict for any other pair of descriptors.
 */
package unnamed

internal class OverridabilityChecker : ExternalOverridabilityCondition {
    override fun getOverridability(superDescriptor: ItemId, subDescriptor: ItemId, s: ClassDescriptor?): Overridability {
        if (subDescriptor is PropertyDescriptor && superDescriptor is PropertyDescriptor) {
            if (subDescriptor.name == superDescriptor.name) {
                val subIsJavaField = isJavaField(subDescriptor)
                val superIsJavaField = isJavaField(superDescriptor)
                // Both are Java fields gives OVERRIDABLE, exactly one gives INCOMPATIBLE, and
                // neither gives UNKNOWN, the same result as for different names.
                return if (subIsJavaField && superIsJavaField)
                    Overridability.OVERRIDABLE
                else if (subIsJavaField || superIsJavaField) Overridability.INCOMPATIBLE else Overridability.UNKNOWN
            }
        }

        return Overridability.UNKNOWN
    }

    override fun getContractKind(): ExternalOverridabilityCondition.ContractKind {
        return ExternalOverridabilityCondition.ContractKind.BOTH
    }
}
