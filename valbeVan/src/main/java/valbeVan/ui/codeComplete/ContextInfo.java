package valbeVan.ui.codeComplete;

/** Defines possible contexts in an antlr-grammar. */
public enum ContextInfo {
    GRAMMAR,
    GRAMMAR_DEF,
    CLASS_DEF,
    GRAMMAR_SPEC,
    TOKENS,
    /**
     * RULE is the only context in which ActionCompletionProcessor offers tree-element proposals.
     */
    RULE,
    RULE_NAME,
    FILE_OPTIONS,
    GRAMMAR_OPTIONS,
    RULE_OPTIONS,
    SUBRULE_OPTIONS,
    UNKNOWN
}
