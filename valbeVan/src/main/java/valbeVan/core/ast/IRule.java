/*
 * RuleNode implements this; RulesDelta and RuleTokenProvider handle rules through it.
 */
package valbeVan.core.ast;

/**
 * A rule of a grammar; the name is null until it has been read.
 */
public interface IRule {

  String getName();
}
