/*
 * Holds the eval contract every tree node implements and the deserializer that builds the tree
 * from JSON. Each object is read into a JSON tree, its "_type" text picks the concrete class, and
 * child objects go back through the same mapper as Node values, so the tree is built depth first.
 * Operator objects such as And, Gt or USub arrive by that same path and are then cast to their
 * operator type. Evaluation later walks the finished tree, asking CompanionState for names and
 * calls.
 */
package com.lorrevel.mtz_companions.entity.data.triggers.ast;

import com.lorrevel.mtz_companions.entity.data.triggers.ast.operator.BoolOpOp;
import com.lorrevel.mtz_companions.entity.data.triggers.ast.operator.CompOp;
import com.lorrevel.mtz_companions.entity.data.triggers.ast.operator.UnaryOpOp;
import com.lorrevel.mtz_companions.entity.lorrevel.CompanionState;
import com.lorrevel.shaded.com.fasterxml.jackson.core.JacksonException;
import com.lorrevel.shaded.com.fasterxml.jackson.core.JsonParser;
import com.lorrevel.shaded.com.fasterxml.jackson.core.type.TypeReference;
import com.lorrevel.shaded.com.fasterxml.jackson.databind.DeserializationContext;
import com.lorrevel.shaded.com.fasterxml.jackson.databind.JsonNode;
import com.lorrevel.shaded.com.fasterxml.jackson.databind.ObjectMapper;
import com.lorrevel.shaded.com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class Node {

  public abstract Object eval(CompanionState companionState);

  public static class NodeDataDeserializer extends StdDeserializer<Node> {

    /**
     * Type token that lets treeToValue read a JSON array as List<Node>, with each element
     * deserialized as a Node; a plain List.class would lose the element type.
     */
    private static TypeReference<List<Node>> listNodeType = new TypeReference<>() {};

    public NodeDataDeserializer(Class<?> vc) {
      super(vc);
    }

    @Override
    public Node deserialize(JsonParser p, DeserializationContext ctxt)
        throws IOException, JacksonException {
      // Reading the whole object into a tree first lets fields be fetched by name in any order;
      // the ObjectMapper cast supplies readTree and treeToValue.
      ObjectMapper codec = (ObjectMapper) p.getCodec();
      JsonNode node = codec.readTree(p);

      // A missing "_type" makes get return null and fails here with NullPointerException; an
      // unrecognized value reaches default instead.
      String _type = node.get("_type").asText();
      Node result =
          switch (_type) {
            case "Compare" -> {
              Node left = codec.treeToValue(node.get("left"), Node.class);
              List<Node> comparators = codec.treeToValue(node.get("comparators"), listNodeType);
              List<CompOp> ops = new ArrayList<>();
              JsonNode arr = node.get("ops");
              // The assert only checks when the JVM runs with assertions enabled; without them a
              // missing "ops" key fails in the loop with NullPointerException.
              assert arr.isArray();
              for (final JsonNode objNode : arr) {
                // Each entry is read as a Node and cast; a known non-comparison tag fails with
                // ClassCastException, and an unknown tag adds null.
                ops.add((CompOp) codec.treeToValue(objNode, Node.class));
              }

              yield new Compare(left, comparators, ops);
            }
            case "Name" -> {
              String id = node.get("id").asText();
              yield new Name(id);
            }
            case "Call" -> {
              Name func = codec.treeToValue(node.get("func"), Name.class);
              List<Node> args = codec.treeToValue(node.get("args"), listNodeType);
              List<Keyword> keywords = new ArrayList<>();
              JsonNode arr = node.get("keywords");
              assert arr.isArray();
              for (final JsonNode objNode : arr) {
                // Same pattern as ops: an entry with a known tag other than "keyword" fails the
                // cast.
                keywords.add((Keyword) codec.treeToValue(objNode, Node.class));
              }
              yield new Call(func, args, keywords);
            }
            case "keyword" -> {
              String arg = node.get("arg").asText();
              Node value = codec.treeToValue(node.get("value"), Node.class);
              yield new Keyword(arg, value);
            }
            case "Constant" -> {
              // A JSON number stays a number; any other value is kept as text, so true becomes
              // "true".
              JsonNode value = node.get("value");
              yield new Constant(value.isNumber() ? value.numberValue() : value.asText());
            }
            case "List" -> {
              List<Node> elements = codec.treeToValue(node.get("elts"), listNodeType);
              yield new ListNode(elements);
            }
            case "Expression" -> {
              Node body = codec.treeToValue(node.get("body"), Node.class);
              yield new Expression(body);
            }
            case "BoolOp" -> {
              List<Node> values = codec.treeToValue(node.get("values"), listNodeType);
              // op is its own object, such as {"_type": "And"}, so it is produced by one of the
              // operator cases below.
              BoolOpOp op = (BoolOpOp) codec.treeToValue(node.get("op"), Node.class);
              yield new BoolOp(values, op);
            }
            case "UnaryOp" -> {
              UnaryOpOp op = (UnaryOpOp) codec.treeToValue(node.get("op"), Node.class);
              Node operand = codec.treeToValue(node.get("operand"), Node.class);
              yield new UnaryOp(op, operand);
            }
            // Operator cases read no fields; they map a tag to a new operator instance.
            case "And" -> {
              yield new BoolOpOp.And();
            }
            case "Or" -> {
              yield new BoolOpOp.Or();
            }
            case "USub" -> {
              yield new UnaryOpOp.USub();
            }
            case "In" -> {
              yield new CompOp.In();
            }
            case "NotIn" -> {
              yield new CompOp.NotIn();
            }
            case "Gt" -> {
              yield new CompOp.Gt();
            }
            case "GtE" -> {
              yield new CompOp.GtE();
            }
            case "Lt" -> {
              yield new CompOp.Lt();
            }
            case "LtE" -> {
              yield new CompOp.LtE();
            }
            case "Eq" -> {
              yield new CompOp.Eq();
            }
            case "NotEq" -> {
              yield new CompOp.NotEq();
            }
            // The null becomes a child whose eval throws NullPointerException once its parent
            // evaluates it.
            default -> {
              yield null;
            }
          };

      return result;
    }
  }
}
