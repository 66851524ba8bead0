/*
 * Stores active definitions keyed by their expression id. Every method is synchronized on the
 * depot, so compound reads such as gathering all matches see the map in one consistent state.
 * Lookups by Expression use only its id. Query methods return new HashSets rather than the map's
 * own views, and methods that take several expressions skip those with no entry.
 */
package com.qualcomm.qdiscoverysdk.service;

import com.qualcomm.qdiscoverysdk.expression.Expression;
import com.qualcomm.qdiscoverysdk.expression.ServiceDefinition;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class DefinitionDepot<T extends ActiveDefinition<?>> {
    private Map<String, T> definitions;

    DefinitionDepot() {
        definitions = new ConcurrentHashMap<>();
    }

    final synchronized T get(String id) {
        return definitions.get(id);
    }

    final synchronized T get(Expression e) {
        return definitions.get(e.id);
    }

    final synchronized Set<Expression> getExpressions(ServiceDefinition.DefinitionType defType) {
        Set<Expression> expressions = new HashSet<>();
        for (ActiveDefinition<?> impl : definitions.values()) {
            Expression e = impl.getExpression();
            if (e.getDefinitionType() == defType) {
                expressions.add(e);
            }
        }
        return expressions;
    }

    /**
     * Definitions without a subscribe listener contribute nothing, because their getMatches
     * returns null.
     */
    final synchronized Set<SubscriptionMatch> getAllMatches() {
        Set<SubscriptionMatch> matches = new HashSet<>();
        for (ActiveDefinition<?> impl : definitions.values()) {
            Collection<SubscriptionMatch> m;
            if ((m = impl.getMatches()) != null) {
                matches.addAll(m);
            }
        }
        return matches;
    }

    final synchronized Set<SubscriptionMatch> getMatches(Expression expression) {
        Set<SubscriptionMatch> matches = new HashSet<>();

        ActiveDefinition<?> impl;
        if ((impl = definitions.get(expression.id)) != null) {
            Collection<SubscriptionMatch> m;
            if ((m = impl.getMatches()) != null) {
                matches.addAll(m);
            }
        }

        return matches;
    }

    /**
     * A later definition with the same id replaces the earlier one; null entries are ignored.
     */
    private synchronized void put(T definition) {
        if (definition != null) {
            definitions.put(definition.getId(), definition);
        }
    }

    final synchronized void putAll(Set<T> definitions) {
        for (T d : definitions) {
            put(d);
        }
    }

    /**
     * A null id returns null without reaching the ConcurrentHashMap, which throws
     * NullPointerException on a null key.
     */
    final synchronized T remove(String id) {
        T definition = null;
        if (id != null) {
            definition = definitions.remove(id);
        }
        return definition;
    }

    final synchronized T remove(Expression expression) {
        T definition = null;
        if (expression != null) {
            definition = definitions.remove(expression.id);
        }
        return definition;
    }

    /**
     * Returns only the definitions actually removed, so an empty input or all-unknown ids give an
     * empty set.
     */
    final synchronized Set<T> removeAll(Set<? extends Expression> expressions) {
        Set<T> removed = new HashSet<>();

        for (Expression e : expressions) {
            T definition;
            if ((definition = definitions.remove(e.id)) != null) {
                removed.add(definition);
            }
        }

        return removed;
    }

    final synchronized Set<T> getAll(Set<? extends Expression> expressions) {
        Set<T> result = new HashSet<>();

        for (Expression e : expressions) {
            T definition;
            if ((definition = definitions.get(e.id)) != null) {
                result.add(definition);
            }
        }

        return result;
    }
}
