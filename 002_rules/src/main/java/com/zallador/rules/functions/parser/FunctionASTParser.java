/*
 * Parses a Java statement fragment with the Eclipse JDT parser at the Java 8 language level and
 * collects its method calls, infix expressions, prefix expressions and outermost parenthesized
 * expressions. Each node is inserted at the front of the list, so the list holds nodes in reverse
 * visit order. Because a parent is visited before its children, an inner expression comes before
 * the expression that encloses it.
 */
package com.zallador.rules.functions.parser;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.ParenthesizedExpression;
import org.eclipse.jdt.core.dom.PrefixExpression;

public class FunctionASTParser {
	
	/**
	 * Each parse call replaces this list, so a list passed to setExpressions is discarded on the
	 * next parse.
	 */
	private List<Expression> expressions = new ArrayList<Expression>();
	
	public void setExpressions(List<Expression> expressions) {
		this.expressions = expressions;
	}
	
	public void parse (final String sourceFragment) {
		expressions = new ArrayList<Expression>();		
		final ASTParser parser = ASTParser.newParser(AST.JLS8);		
		parser.setSource(sourceFragment.toCharArray());
		parser.setKind(ASTParser.K_STATEMENTS);
		final Block block = (Block) parser.createAST(null);
		block.accept(new ASTVisitor() {
			
			@Override
			public boolean visit(final MethodInvocation node) {
				// Inserting at index 0 is what reverses the order: for foo(bar(x)); the list ends
				// as [bar(x), foo(bar(x))].
				expressions.add(0, node);
				// super.visit returns true, so the children are visited and nested calls are
				// collected too.
				return super.visit(node);
			}
			
			@Override
			public boolean visit(final InfixExpression infixExpression) {
				expressions.add(0, infixExpression);		
				return super.visit(infixExpression);
			}

			@Override
			public boolean visit(final PrefixExpression prefixExpression) {
				expressions.add(0, prefixExpression);		
				return super.visit(prefixExpression);
			}
			
			@Override
			public boolean visit(final ParenthesizedExpression exprInParen) {
				// instanceof binds tighter than ==, so a parenthesized expression directly inside
				// another one is skipped, and for ((a)) only the outer one is recorded.
				if (false == exprInParen.getParent() instanceof ParenthesizedExpression) {
					expressions.add(0, exprInParen);
				}				
				return super.visit(exprInParen);
			}
		});	
	}
	
	public List<Expression> getFunctions() {
		return getExpressions();
	}
	
	public List<Expression> getExpressions() {
		// setExpressions may have stored null, so a fresh list is created lazily.
		if (expressions == null) {
			expressions = new ArrayList<Expression>();
		}
		return expressions;
	}
}
