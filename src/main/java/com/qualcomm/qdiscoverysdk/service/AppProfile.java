/*
 * Represents one registered app: its handle, name and id, plus a DefinitionDepot of its active
 * expressions keyed by expression id. Lookups and removals accept either a single Expression or an
 * ExpressionSet and always return a set, empty when nothing matches, so callers handle both alike.
 * Matches, subscriptions and publications are gathered from the depot. Equality and hashing use
 * only id and name.
 */
package com.qualcomm.qdiscoverysdk.service;

import com.qualcomm.qdiscoverysdk.expression.Expression;
import com.qualcomm.qdiscoverysdk.expression.ExpressionSet;
import com.qualcomm.qdiscoverysdk.expression.ServiceDefinition;
import com.qualcomm.qmsglibrary.message.sdk.AppHandle;

import java.util.HashSet;
import java.util.Set;

class AppProfile {
    private AppHandle handle;
    private String name;
    private int id;
    private DefinitionDepot<ActiveDefinition<?>> definitions;

    AppProfile(String name, int id, AppHandle handle) {
        definitions = new DefinitionDepot<>();

        this.name = name;
        this.id = id;
        this.handle = handle;
    }

    final AppHandle getAppHandle() {
        return handle;
    }

    final String getAppName() {
        return name;
    }

    /**
     * Throws NullPointerException when the profile has no handle; hasHandle tells whether one is
     * present.
     */
    final int getTimeout() {
        return handle.getTimeout();
    }

    final boolean hasHandle() {
        return (handle != null);
    }

    final void addDefinitions(Set<ActiveDefinition<?>> definitions) {
        this.definitions.putAll(definitions);
    }

    final ActiveDefinition<?> removeDefinition(String id) {
        return definitions.remove(id);
    }

    /**
     * Any ServiceDefinition that is not an Expression is cast to ExpressionSet, so any other
     * subtype throws ClassCastException. For a single expression the result has zero or one
     * element; for a set it holds each member that was active.
     */
    final Set<ActiveDefinition<?>> removeDefinitions(ServiceDefinition servDef) {
        Set<ActiveDefinition<?>> result;

        if (servDef instanceof Expression) {
            result = new HashSet<>();

            ActiveDefinition<?> impl = definitions.remove((Expression) servDef);
            if (impl != null) {
                result.add(impl);
            }
        } else {
            result = definitions.removeAll(((ExpressionSet<?>) servDef).getExpSet());
        }

        return result;
    }

    final Set<ActiveDefinition<?>> getDefinitions(ServiceDefinition servDef) {
        Set<ActiveDefinition<?>> result;

        if (servDef instanceof Expression) {
            result = new HashSet<>();

            ActiveDefinition<?> impl = definitions.get((Expression) servDef);
            if (impl != null) {
                result.add(impl);
            }
        } else {
            result = definitions.getAll(((ExpressionSet<?>) servDef).getExpSet());
        }


        return result;
    }

    /**
     * A null servDef gathers matches from every definition in the profile; for a set, the matches
     * of each member are merged into one HashSet.
     */
    final Set<SubscriptionMatch> getMatches(ServiceDefinition servDef) {
        Set<SubscriptionMatch> matches;

        if (servDef == null) {
            matches = definitions.getAllMatches();
        } else if (servDef instanceof Expression) {
            matches = definitions.getMatches((Expression) servDef);
        } else {
            ExpressionSet<?> set = (ExpressionSet<?>) servDef;
            matches = new HashSet<>();

            for (Expression e : set.getExpSet()) {
                matches.addAll(definitions.getMatches(e));
            }
        }

        return matches;
    }

    final ActiveDefinition<?> getDefinition(String id) {
        return definitions.get(id);
    }

    /**
     * Both methods return fresh sets, built by filtering every active expression on its definition
     * type.
     */
    final Set<Expression> getSubscriptions() {
        return definitions.getExpressions(ServiceDefinition.DefinitionType.Subscribe);
    }

    final Set<Expression> getPublications() {
        return definitions.getExpressions(ServiceDefinition.DefinitionType.Publish);
    }

    /**
     * Profiles compare by id and name alone, so the handle and the active definitions affect
     * neither equality nor hashing.
     */
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + id;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        AppProfile other = (AppProfile) obj;
        if (id != other.id)
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        return true;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AppProfile [appName=").append(name);
        builder.append(", appId=").append(id).append("]");
        return builder.toString();
    }
}
